package com.fennolor.sdk.callback;

import java.util.HashMap;

/**
 * Result of a third-party login.
 */
public interface ZLThirdLoginCallBack {
    /**
     * Gets the platform's login fields by name.
     */
    void onSuccess(HashMap<String, String> loginInfo);

    /**
     * Both values arrive as strings, the code included.
     */
    void onFail(String errorCode, String errorMsg);
}
