// Stand-in for Xiaomi billing's connection listener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
