// Stand-in for ONE store IAP's connection listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
