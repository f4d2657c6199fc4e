// Stand-in for the Kakao SDK's AuthError (com.kakao.sdk.common.model): a failed authorization and its cause.
package com.kakao.sdk.common.model;

public class AuthError extends RuntimeException {
    private final AuthErrorCause reason;

    public AuthError(AuthErrorCause reason, String message) {
        super(message);
        this.reason = reason;
    }

    public AuthErrorCause getReason() {
        return reason;
    }
}
