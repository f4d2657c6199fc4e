// Stand-in for Google Play Billing's Purchase: a PURCHASED one-time purchase that the BillingClient stand-in makes,
// with its own token, original JSON and a signature over that JSON (SHA-256, Base64; no store key exists here).
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;
    private final String signature;

    Purchase(String productId, String purchaseToken, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
        try {
            this.originalJson = new JSONObject()
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("obfuscatedProfileId", obfuscatedProfileId)
                    .put("acknowledged", false)
                    .toString();
            this.signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(originalJson.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always PURCHASED in this stub, while the library's Purchase reads the state from its JSON
     * and can report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always false here, even after acknowledgement; the library reads the acknowledged flag from
     * the purchase data.
     */
    public boolean isAcknowledged() {
        return false;
    }
}
