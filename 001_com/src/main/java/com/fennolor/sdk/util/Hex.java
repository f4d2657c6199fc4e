/*
 * Writes each byte as two lower-case hex characters, high nibble first, into an array twice the
 * input length.
 */
package com.fennolor.sdk.util;

/**
 * Lower-case hex text of bytes.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops sign-extended bits: byte 0xA5 shifts to 0xFFFFFFFA, which masks to
            // 10, giving 'a'.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
