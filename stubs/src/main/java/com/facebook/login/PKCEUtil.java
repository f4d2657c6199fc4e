// Stand-in for the Facebook SDK's PKCEUtil (com.facebook.login): RFC 7636 code verifier and challenge.
package com.facebook.login;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PKCEUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateCodeVerifier() {
        int length = 43 + RANDOM.nextInt(128 - 43 + 1);
        StringBuilder verifier = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            verifier.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return verifier.toString();
    }

    /**
     * No verifier check here; the SDK throws FacebookException for an invalid one.
     */
    public static String generateCodeChallenge(String codeVerifier, CodeChallengeMethod method) {
        if (method == CodeChallengeMethod.PLAIN) {
            return codeVerifier;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
