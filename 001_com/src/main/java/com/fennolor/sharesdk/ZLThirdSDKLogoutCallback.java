/*
 * Callback reporting that a logout succeeded or failed, each with a message.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKLogoutCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
