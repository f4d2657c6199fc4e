// Stand-in for Samsung In-App Purchase's consume result (com.samsung.android.sdk.iap.lib.vo).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {

    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
