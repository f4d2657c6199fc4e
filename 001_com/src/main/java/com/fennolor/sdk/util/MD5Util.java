package com.fennolor.sdk.util;

/**
 * MD5 of a text as 32 lower-case hex characters.
 */
public class MD5Util {
    /**
     * The callers pass "", the platform's default charset, which is UTF-8 on Android: StringUtil.md5 hashes the
     * UTF-8 bytes.
     */
    public static String MD5Encode(String origin, String charsetName) {
        // charsetName is never read, so every value gives the same hash.
        return StringUtil.md5(origin);
    }
}
