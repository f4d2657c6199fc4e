package com.fennolor.sdk.http;

/**
 * The SDK's result callback: a status code and its message or JSON.
 */
public interface ZLCallbackListener {
    /**
     * One call per result. msg may be plain text or JSON, depending on code.
     */
    void onResponse(ZLSDKStatusCode code, String msg);
}
