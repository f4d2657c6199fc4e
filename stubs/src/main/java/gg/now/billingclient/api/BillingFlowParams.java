// Stand-in for now.gg billing's purchase parameters (gg.now.billingclient.api).
package gg.now.billingclient.api;

public class BillingFlowParams {

    final SkuDetails skuDetails;
    final String developerPayload;

    private BillingFlowParams(Builder builder) {
        skuDetails = builder.skuDetails;
        developerPayload = builder.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String developerPayload;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
