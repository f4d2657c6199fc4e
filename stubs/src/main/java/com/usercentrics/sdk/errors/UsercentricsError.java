// Stand-in for the Usercentrics SDK's error.
package com.usercentrics.sdk.errors;

public class UsercentricsError extends Exception {

    public UsercentricsError(String message) {
        super(message);
    }
}
