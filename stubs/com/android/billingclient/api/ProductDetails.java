// Stand-in for the Play Billing library and the store behind it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ProductDetails {
    final String productType;
    final SkuDetails skuDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productType, SkuDetails skuDetails) {
        this.productType = productType;
        this.skuDetails = skuDetails;
        // A subscription gets one offer with a random token, where a real product carries the
        // offers set up for it.
        this.subscriptionOfferDetails = BillingClient.SkuType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(UUID.randomUUID().toString())) : null;
    }

    /** The offers of a subscription; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
