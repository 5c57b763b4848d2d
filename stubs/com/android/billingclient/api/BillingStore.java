// Stand-in for the Play Billing library and the store behind it: the store's catalog, the purchases
// made in it, and the two answers that only a test's own call changes.
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.Map;

public final class BillingStore {
    static final Map<String, ProductDetails> catalog = new HashMap<>();
    static final Map<String, Purchase> purchases = new HashMap<>();
    static int connectResponse;
    static int nextFlowResponse;

    static {
        reset();
    }

    private BillingStore() {
    }

    /** Adds a product of type "inapp" or "subs"; a subscription gets one offer. */
    public static void addProduct(String productId, String type, String price, String originalPrice,
                                  String currencyCode) {
        catalog.put(productId, new ProductDetails(type,
                new SkuDetails(productId, price, originalPrice, currencyCode)));
    }

    public static void setConnectResponse(int responseCode) {
        connectResponse = responseCode;
    }

    /** The answer of the next billing flow only; after it the store answers unpaid again. */
    public static void setNextFlowResponse(int responseCode) {
        nextFlowResponse = responseCode;
    }

    public static void reset() {
        catalog.clear();
        purchases.clear();
        connectResponse = BillingClient.BillingResponseCode.OK;
        nextFlowResponse = BillingClient.BillingResponseCode.USER_CANCELED;
    }
}
