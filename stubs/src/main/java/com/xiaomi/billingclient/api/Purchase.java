// Stand-in for Xiaomi billing's purchase (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final String type;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    boolean acknowledged;

    public Purchase(String sku, String type, String purchaseToken, String obfuscatedAccountId,
                    String obfuscatedProfileId) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    String getType() {
        return type;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public int getQuantity() {
        return 1;
    }

    /**
     * Fixed at PURCHASED, while the real library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", token=" + purchaseToken + ", profileId=" + obfuscatedProfileId + "}";
    }
}
