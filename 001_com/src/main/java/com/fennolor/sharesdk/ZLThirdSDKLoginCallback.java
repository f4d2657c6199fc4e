package com.fennolor.sharesdk;

/**
 * Login result; what userId and token hold differs per platform (see each ZLThirdSDK* login).
 */
public interface ZLThirdSDKLoginCallback {
    void onSuccess(String userId, String token, String extra, String msg);

    void onFailed(String msg);

    void onCancel();
}
