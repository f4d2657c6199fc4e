// Stand-in for Huawei IAP's owned purchases result (com.huawei.hms.iap.entity): purchase data and signatures,
// index-aligned.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {

    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;
    private final String continuationToken;
    private final String signatureAlgorithm;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature,
                                String continuationToken, String signatureAlgorithm) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
        this.continuationToken = continuationToken;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}
