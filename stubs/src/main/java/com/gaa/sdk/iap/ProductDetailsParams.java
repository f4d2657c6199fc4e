// Stand-in for ONE store IAP's product query parameters (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {

    final List<String> productIdList;
    final String productType;

    private ProductDetailsParams(Builder builder) {
        productIdList = builder.productIdList;
        productType = builder.productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> productIdList;
        private String productType;

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = productIdList;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            return new ProductDetailsParams(this);
        }
    }
}
