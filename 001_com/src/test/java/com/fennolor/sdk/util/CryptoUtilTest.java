/*
 * Checks the SDK's RSA block helpers against a freshly generated 1024-bit key pair, with the JDK's
 * RSA/ECB/PKCS1Padding cipher acting as the other end of each exchange. It also pins MD5, Base64
 * and Hex to fixed outputs.
 */
package com.fennolor.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Key;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * Runs one doFinal per chunk and concatenates the outputs; the last chunk takes what remains,
     * so 300 bytes at size 117 split into 117, 117 and 66.
     */
    private static byte[] blocks(int mode, Key key, byte[] data, int size) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += size) {
            out.write(cipher.doFinal(data, i, Math.min(size, data.length - i)));
        }
        return out.toByteArray();
    }

    @Test
    public void rsaBlocksRoundTripWithTheAppKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String appKey = Base64.encode(pair.getPublic().getEncoded());
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        RSAEncrypt encrypt = new RSAEncrypt();
        encrypt.loadPublicKey(appKey);
        byte[] sent = encrypt.encryptBlockByPublicKey(data);
        // A 1024-bit key gives 128-byte cipher blocks, and PKCS1 padding leaves at most 117
        // plaintext bytes per block, so 300 bytes need three blocks and 384 output bytes.
        assertEquals(3 * 128, sent.length);
        assertArrayEquals(data, blocks(Cipher.DECRYPT_MODE, pair.getPrivate(), sent, 128));

        RSAShortEncrypt decrypt = new RSAShortEncrypt();
        decrypt.loadPublicKey(appKey);
        // The reverse direction: chunks encrypted with the private key must be recovered using
        // only the public key.
        assertArrayEquals(data, decrypt.decryptBlockByPublicKey(blocks(Cipher.ENCRYPT_MODE, pair.getPrivate(), data, 117)));
    }

    @Test
    public void md5Base64AndHexGiveKnownValues() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5Encode("abc", ""));
        // The UTF-8 case hashes the encoded bytes of a two-character string, so the charset
        // argument changes the result.
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", MD5Util.MD5Encode("\u4f60\u597d", "UTF-8"));
        // The input is chosen so the encoding contains '/', which shows the standard alphabet and
        // its '=' padding.
        assertEquals("aGVsbG8/Pg==", Base64.encode("hello?>".getBytes()));
        // The newline inside the input is skipped while decoding.
        assertEquals("hello", new String(Base64.decode("aGVs\nbG8=")));
        // Each byte becomes two lowercase hex digits, so -1 prints as ff and 26 as 1a.
        assertEquals("00ff1a", new String(Hex.encodeHex(new byte[]{0, -1, 26})));
    }
}
