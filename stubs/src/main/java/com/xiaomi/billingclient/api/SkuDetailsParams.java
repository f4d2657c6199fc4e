// Stand-in for Xiaomi billing's product query parameters (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    final List<String> skusList;
    final String type;

    private SkuDetailsParams(Builder builder) {
        skusList = builder.skusList;
        type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skusList;
        private String type;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(this);
        }
    }
}
