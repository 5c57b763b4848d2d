// Stand-in for the Play Billing library and the store behind it.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    String type;
    List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        /**
         * Builds with no type or list set; Play Billing throws there.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
