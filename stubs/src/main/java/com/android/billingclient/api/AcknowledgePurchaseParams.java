// Stand-in for Google Play Billing's AcknowledgePurchaseParams: a purchase to acknowledge (the stand-in
// sells no subscriptions, so it has nothing to acknowledge and answers OK).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            // Token dropped here; Play's keeps it.
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
