// Stand-in for Huawei IAP's owned purchases request (com.huawei.hms.iap.entity).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
