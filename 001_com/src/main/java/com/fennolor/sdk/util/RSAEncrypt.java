package com.fennolor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the app key, a Base64 X.509 public key: data longer than one RSA block is encrypted
 * block by block (PKCS#1 v1.5 padding) and the blocks joined.
 */
public class RSAEncrypt {
    static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    protected RSAPublicKey publicKey;

    public void loadPublicKey(String base64Key) throws Exception {
        // Throws if the text is not Base64, is not an X.509 key, or is not an RSA key; publicKey
        // stays unchanged then.
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key)));
    }

    public byte[] encryptBlockByPublicKey(byte[] data) throws Exception {
        // PKCS#1 v1.5 padding takes 11 bytes of each block.
        return doBlocks(Cipher.ENCRYPT_MODE, data, publicKey.getModulus().bitLength() / 8 - 11);
    }

    /**
     * Runs one doFinal per slice of at most blockSize bytes on a single cipher and joins the
     * outputs in order. Empty data gives an empty array.
     */
    protected byte[] doBlocks(int mode, byte[] data, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a 2048-bit key the encrypt slice is 256 - 11 = 245 bytes, so 500 bytes go as 245 +
        // 245 + 10 and come out as 3 x 256 = 768 bytes.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
