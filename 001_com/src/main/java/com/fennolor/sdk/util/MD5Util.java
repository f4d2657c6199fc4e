package com.fennolor.sdk.util;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex characters.
 */
public class MD5Util {
    /**
     * An empty or null charset name means the platform's default charset.
     */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            byte[] bytes = charsetName == null || charsetName.isEmpty() ? origin.getBytes() : origin.getBytes(charsetName);
            return new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
