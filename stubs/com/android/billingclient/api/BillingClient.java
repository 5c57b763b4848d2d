// Stand-in for the Play Billing library and the store behind it; results reach the listeners
// at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers right away and never calls onBillingServiceDisconnected, which the
        // library calls when the connection drops.
        stateListener.onBillingSetupFinished(new BillingResult(BillingStore.connectResponse));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = BillingStore.catalog.get(product.productId);
            if (details != null && details.productType.equals(product.productType)) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Opens no purchase screen and ignores the activity and params; the store's preset answer goes
     * to the listener, and the launch always reports OK, where the library can report a failed
     * launch.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int answer = BillingStore.nextFlowResponse;
        BillingStore.nextFlowResponse = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (answer == BillingResponseCode.OK) {
            Purchase purchase = new Purchase();
            BillingStore.purchases.put(purchase.getPurchaseToken(), purchase);
            purchases = Collections.singletonList(purchase);
        }
        listener.onPurchasesUpdated(new BillingResult(answer), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = BillingStore.purchases.get(params.purchaseToken);
        boolean owned = purchase != null && !purchase.consumed;
        if (owned) {
            purchase.consumed = true;
        }
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = BillingStore.purchases.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            ProductDetails details = BillingStore.catalog.get(sku);
            if (details != null && details.productType.equals(params.type)) {
                found.add(details.skuDetails);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here; in Play Billing, build() throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
