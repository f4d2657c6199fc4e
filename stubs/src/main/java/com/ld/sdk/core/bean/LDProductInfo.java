// Stand-in for the LDPlayer SDK's product details (com.ld.sdk.core.bean).
package com.ld.sdk.core.bean;

public class LDProductInfo {

    private final String appProductId;
    private final String price;
    private final String priceCurrency;

    public LDProductInfo(String appProductId, String price, String priceCurrency) {
        this.appProductId = appProductId;
        this.price = price;
        this.priceCurrency = priceCurrency;
    }

    public String getAppProductId() {
        return appProductId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }
}
