/*
 * Wraps RSA work in static helpers that take and return strings. They encrypt a JSON object or raw
 * string with a public key, decrypt with a public key, and sign or verify with SHA1withRSA or
 * MD5withRSA. Keys and binary results travel as Base64 text, and the block encryption itself is
 * done by RSAEncrypt and RSAShortEncrypt. Most helpers catch every exception, log it through ZLLog
 * and return null or false; verify and getPublicKey throw to the caller instead.
 */
package com.fennolor.sdk.util;

import com.fennolor.log.ZLLog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class RSAUtil {
    private static final String TAG = RSAUtil.class.getSimpleName();

    public static String RSAEncode(String rsaPubKey, String... params) {
        if (rsaPubKey == null || params == null || params.length == 0) {
            ZLLog.getInstance().d(TAG + "RSAEncode pubKey is null or params size = 0!");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Arguments alternate key, value, and the loop runs length/2 times, so an odd trailing
            // argument is ignored: ("k1","v1","k2") encrypts {"k1":"v1"}.
            for (int i = 0; i < params.length / 2; i++) {
                jsonObject.put(StringUtil.formatString(params[i * 2]), StringUtil.formatString(params[i * 2 + 1]));
            }

            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            rsaEncrypt.loadPublicKey(rsaPubKey);
            // The JSON text is encrypted as UTF-8 bytes and returned as Base64. Any failure,
            // including a bad key, yields null.
            byte[] encryptByte = rsaEncrypt.encryptBlockByPublicKey(jsonObject.toString().getBytes("utf-8"));
            return Base64.encode(encryptByte);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "RSAEncode Exception " + e.getMessage());
        }
        return null;
    }

    public static String RSAEncode(String rsaPubKey, Map<String, String> params) {
        if (rsaPubKey == null || params == null || params.isEmpty()) {
            ZLLog.getInstance().d(TAG + "RSAEncode pubKey is null or params isEmpty!");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Key order in the encrypted JSON follows the map's iteration order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                jsonObject.put(StringUtil.formatString(e.getKey()), StringUtil.formatString(e.getValue()));
            }
            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            rsaEncrypt.loadPublicKey(rsaPubKey);
            byte[] encryptByte = rsaEncrypt.encryptBlockByPublicKey(jsonObject.toString().getBytes("utf-8"));
            return Base64.encode(encryptByte);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "RSAEncode Exception " + e.getMessage());
        }
        return null;
    }

    public static String RSAEncode(String rsaPubKey, String params) {
        if (rsaPubKey == null || params == null || params.equals("")) {
            ZLLog.getInstance().d(TAG + "RSAEncode pubKey is null or params isEmpty!");
            return null;
        }
        try {
            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            rsaEncrypt.loadPublicKey(rsaPubKey);
            // The string is encrypted exactly as given, with no JSON wrapper.
            byte[] encryptByte = rsaEncrypt.encryptBlockByPublicKey(params.getBytes("utf-8"));
            return Base64.encode(encryptByte);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "RSAEncode Exception " + e.getMessage());
        }
        return null;
    }

    public static String RSAShortDecode(String rsaPubKey, String jsonStr) {
        if (rsaPubKey == null || jsonStr == null || jsonStr.equals("")) {
            ZLLog.getInstance().d(TAG + "RSADecode pubKey is null or params isEmpty!");
            return null;
        }
        try {
            RSAShortEncrypt encrypt = new RSAShortEncrypt();
            encrypt.loadPublicKey(rsaPubKey);
            // The input is Base64 ciphertext, decoded to bytes and then decrypted with the public
            // key.
            byte[] bytes = Base64.decode(jsonStr);
            // The plaintext bytes are read with the platform default charset, while the encode
            // methods above always write UTF-8.
            return new String(encrypt.decryptBlockByPublicKey(bytes));
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "RSADecode Exception " + e.getMessage());
        }
        return null;
    }

    /**
     * RSA签名
     */
    public static String sign(String content, String privateKey, String inputCharset) {
        // A null or empty charset falls back to UTF-8 for the content bytes.
        if (inputCharset == null || inputCharset.equals("")) {
            inputCharset = "utf-8";
        }

        try {
            // The key must be Base64 of a PKCS#8 RSA private key. A bad key or null content throws
            // inside the try and yields null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(com.fennolor.sdk.util.Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes(inputCharset));
            byte[] signed = signature.sign();
            return com.fennolor.sdk.util.Base64.encode(signed);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "sign Exception" + e.getMessage());
        }
        return null;
    }

    /**
     * RSA验签
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Returns false both for a signature that does not match and for any failure, such as a
        // malformed key or bad Base64.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = com.fennolor.sdk.util.Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            // Content is always encoded as UTF-8, so a signature from sign matches only if sign
            // also used UTF-8 or no charset.
            signature.update(content.getBytes("utf-8"));
            return signature.verify(com.fennolor.sdk.util.Base64.decode(sign));
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "doCheck Exception" + e.getMessage());
        }
        return false;
    }

    public static boolean verify(byte[] data, String extKey, byte[] signature) throws Exception {
        boolean result = true;
        // An empty signature returns false without parsing the key. Unlike doCheck, errors from
        // parsing or verifying reach the caller.
        if (signature.length < 1)
            result = false;
        else {
            PublicKey pubicKey = RSAUtil.getPublicKey(extKey);
            // 用公钥验证
            Signature sign = Signature.getInstance("MD5withRSA");
            sign.initVerify(pubicKey);
            sign.update(data);
            result = sign.verify(signature);
        }
        return result;
    }

    /**
     *  从字符串中加载公钥
     */
    public static PublicKey getPublicKey(String publicKeyStr) throws Exception {
        // Expects Base64 of an X.509-encoded public key; decoding or key errors are thrown, not
        // logged.
        byte[] buffer = Base64.decode(publicKeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public static String getPasswordWithTime(String password) {
        if(password != null && !password.equals("")) {
            Date date = new Date(System.currentTimeMillis());
            // Milliseconds are divided down to whole seconds and cast to int. At 1234567 ms,
            // "secret" becomes "secret|1234".
            int time = (int) (date.getTime() / 1000);
            return password + "|" + time;
        }
        // A null or empty password returns an empty string, not null.
        ZLLog.getInstance().d(TAG + " password isEmpty!");
        return  "";
    }

}
