package com.fennolor.sdk.http;

/**
 * Receives a share result: state code, platform and message.
 */
public interface ZLShareCallbackListener {
    /**
     * platform names which target answered, so one listener can serve several.
     */
    void onResponse(int stateCode, String platform, String message);
}
