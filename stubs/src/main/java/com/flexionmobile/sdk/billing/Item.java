// Stand-in for Flexion billing's item details (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public class Item {

    private final String id;
    private final String price;
    private final String priceCurrencyCode;

    public Item(String id, String price, String priceCurrencyCode) {
        this.id = id;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "Item{id=" + id + ", price=" + price + ", currency=" + priceCurrencyCode + "}";
    }
}
