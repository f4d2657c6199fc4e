// Stand-in for Xiaomi billing's consume listener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
