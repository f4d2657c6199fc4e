// Stand-in for ONE store IAP's purchase (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public class PurchaseData {

    private final String orderId;
    private final String productId;
    private final String developerPayload;
    private final String purchaseToken;
    /**
     * Never set here, so isAcknowledged stays false; ONE store reads it from the purchase.
     */
    boolean acknowledged;

    public PurchaseData(String orderId, String productId, String developerPayload, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
