package com.fennolor.sdk.util;

import javax.crypto.Cipher;

/**
 * Decrypts with the app's public key what the server encrypted with its private key, one RSA
 * block at a time.
 */
public class RSAShortEncrypt extends RSAEncrypt {
    public byte[] decryptBlockByPublicKey(byte[] data) throws Exception {
        // A cipher block is the whole modulus length (256 bytes for a 2048-bit key), so the input
        // must be whole blocks, as RSAEncrypt produces them.
        return doBlocks(Cipher.DECRYPT_MODE, data, publicKey.getModulus().bitLength() / 8);
    }
}
