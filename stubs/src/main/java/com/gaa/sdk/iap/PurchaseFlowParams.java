// Stand-in for ONE store IAP's purchase parameters (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public class PurchaseFlowParams {

    final String productId;
    final String productType;
    final String developerPayload;
    final String productName;

    private PurchaseFlowParams(Builder builder) {
        productId = builder.productId;
        productType = builder.productType;
        developerPayload = builder.developerPayload;
        productName = builder.productName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String productType;
        private String developerPayload;
        private String productName;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
