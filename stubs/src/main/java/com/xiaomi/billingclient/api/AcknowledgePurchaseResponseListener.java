// Stand-in for Xiaomi billing's acknowledge listener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
