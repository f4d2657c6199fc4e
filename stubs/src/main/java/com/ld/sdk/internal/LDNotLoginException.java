// Stand-in for the LDPlayer SDK's not-logged-in error (com.ld.sdk.internal).
package com.ld.sdk.internal;

public class LDNotLoginException extends LDException {

    public LDNotLoginException(int errorCode, String message) {
        super(errorCode, message);
    }
}
