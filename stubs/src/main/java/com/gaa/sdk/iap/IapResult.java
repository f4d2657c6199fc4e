// Stand-in for ONE store IAP's call result (com.gaa.sdk.iap): code 0 is success, 1 cancelled by the user, 8 not owned.
package com.gaa.sdk.iap;

public class IapResult {

    private final int responseCode;
    private final String message;

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IapResult{code=" + responseCode + ", message=" + message + "}";
    }
}
