// Stand-in for the ApkPure SDK's product details (com.vgamepop.android.asdk.core.net.entity).
package com.vgamepop.android.asdk.core.net.entity;

public class Product {

    private final String id;
    private final String price;
    private final String unit;

    public Product(String id, String price, String unit) {
        this.id = id;
        this.price = price;
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }
}
