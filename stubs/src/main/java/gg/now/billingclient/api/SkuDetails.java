// Stand-in for now.gg billing's product details (gg.now.billingclient.api).
package gg.now.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
