// Stand-in for the ApkPure SDK's purchase listener (com.vgamepop.android.asdk.base).
package com.vgamepop.android.asdk.base;

public interface PublicPurchaseListener {
    void onSucceed(String orderId);

    void onFailed(Throwable throwable);
}
