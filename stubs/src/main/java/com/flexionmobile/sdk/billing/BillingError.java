// Stand-in for Flexion billing's error (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public class BillingError {

    public enum ResponseType {
        ITEM_ALREADY_OWNED,
        ITEM_NOT_OWNED
    }

    private final ResponseType responseType;
    private final String description;

    public BillingError(ResponseType responseType, String description) {
        this.responseType = responseType;
        this.description = description;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getDescription() {
        return description;
    }
}
