// Stand-in for ONE store IAP's product details (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public class ProductDetail {

    private final String productId;
    private final String price;
    private final String priceCurrencyCode;

    public ProductDetail(String productId, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
