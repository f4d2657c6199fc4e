// Stand-in for now.gg billing's purchase (gg.now.billingclient.api).
package gg.now.billingclient.api;

public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String purchaseToken;
    boolean acknowledged;

    public Purchase(String sku, String developerPayload, String purchaseToken) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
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
