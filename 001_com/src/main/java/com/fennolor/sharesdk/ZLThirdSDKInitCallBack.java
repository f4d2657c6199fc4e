/*
 * Callback reporting that an SDK's init succeeded or failed, with a message.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKInitCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
