// Stand-in for ONE store IAP's acknowledge listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchase);
}
