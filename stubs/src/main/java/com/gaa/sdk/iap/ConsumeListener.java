// Stand-in for ONE store IAP's consume listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchase);
}
