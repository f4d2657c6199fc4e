/*
 * Plain holder for one payment order that the game fills through setters and passes to
 * SDKBase.pay, which hands it to the channel's doPayImpl unchanged.
 */
package com.fennolor.sdk.core.param;

/**
 * One order the game asks the channel to pay: ids, price, server, role and the game's ext JSON.
 */
public class OrderParams {
    /**
     * String fields start as "", so an unset field reads as empty rather than null; the setters
     * store whatever they get, null included.
     */
    private String orderNum = "";
    /**
     * Price and server id are 0 until set.
     */
    private int price;
    private int serverId;
    private String productId = "";
    private String roleId = "";
    private String ext = "";
    /**
     * The old product id and purchase token stay "" unless the game sets them for the order.
     */
    private String oldProductId = "";
    private String oldPurchaseToken = "";

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public void setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
    }
}
