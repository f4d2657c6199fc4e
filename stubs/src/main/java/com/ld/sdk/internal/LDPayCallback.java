// Stand-in for the LDPlayer SDK's pay callback (com.ld.sdk.internal).
package com.ld.sdk.internal;

public interface LDPayCallback {
    void onError(LDException e);

    void onSuccess(String cpOrderId, String orderId);

    void onCancel();
}
