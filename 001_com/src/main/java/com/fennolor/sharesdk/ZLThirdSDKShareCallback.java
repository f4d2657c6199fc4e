/*
 * Callback for a share that succeeded or failed with a message, or was cancelled.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKShareCallback {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onCancel();
}
