// Stand-in for Samsung In-App Purchase's product details (com.samsung.android.sdk.iap.lib.vo).
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {

    private final String itemId;
    private final String itemPrice;
    private final String currencyCode;
    private final String type;

    public ProductVo(String itemId, String itemPrice, String currencyCode, String type) {
        this.itemId = itemId;
        this.itemPrice = itemPrice;
        this.currencyCode = currencyCode;
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getType() {
        return type;
    }

    public String dump() {
        return "itemId=" + itemId + ", itemPrice=" + itemPrice + ", currencyCode=" + currencyCode + ", type=" + type;
    }
}
