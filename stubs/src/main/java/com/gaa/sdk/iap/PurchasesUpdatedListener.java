// Stand-in for ONE store IAP's purchase result listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases);
}
