// Stand-in for the LDPlayer SDK's error (com.ld.sdk.internal).
package com.ld.sdk.internal;

public class LDException extends Exception {

    private final int errorCode;

    public LDException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
