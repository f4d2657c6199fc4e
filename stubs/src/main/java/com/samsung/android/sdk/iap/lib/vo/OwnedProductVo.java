// Stand-in for Samsung In-App Purchase's OwnedProductVo (com.samsung.android.sdk.iap.lib.vo): an owned purchase,
// not yet consumed.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {

    private final String itemId;
    private final String passThroughParam;
    private final String paymentId;
    private final String purchaseId;

    public OwnedProductVo(String itemId, String passThroughParam, String paymentId, String purchaseId) {
        this.itemId = itemId;
        this.passThroughParam = passThroughParam;
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String dump() {
        return "itemId=" + itemId + ", passThroughParam=" + passThroughParam + ", paymentId=" + paymentId
                + ", purchaseId=" + purchaseId;
    }
}
