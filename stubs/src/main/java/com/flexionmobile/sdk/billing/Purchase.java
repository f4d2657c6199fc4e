// Stand-in for Flexion billing's purchase (com.flexionmobile.sdk.billing). Signature: Base64 SHA-256 of toJson()
// (no store key here).
package com.flexionmobile.sdk.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class Purchase {

    private final String itemId;
    private final ItemType itemType;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemId, ItemType itemType, String developerPayload, String token) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    String getItemId() {
        return itemId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String toJson() {
        try {
            return new JSONObject().put("itemId", itemId).put("itemType", itemType.name())
                    .put("developerPayload", developerPayload).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(toJson().getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
