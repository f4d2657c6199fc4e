// Stand-in for Samsung In-App Purchase's error value (com.samsung.android.sdk.iap.lib.vo): code 0 is success,
// 1 is a payment cancelled by the user.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getErrorDetailsString() {
        return errorString;
    }

    public String dump() {
        return "errorCode=" + errorCode + ", errorString=" + errorString;
    }
}
