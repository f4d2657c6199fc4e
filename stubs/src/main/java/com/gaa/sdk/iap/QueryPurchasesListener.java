// Stand-in for ONE store IAP's owned purchases listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

import java.util.List;

public interface QueryPurchasesListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
