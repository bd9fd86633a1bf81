package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing Library 3's SkuDetailsParams. The store holds in-app products only.
 */
public class SkuDetailsParams {
    List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
