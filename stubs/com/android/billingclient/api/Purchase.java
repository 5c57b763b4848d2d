// Stand-in for the Play Billing library and the store behind it.
package com.android.billingclient.api;

import java.util.UUID;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged;
    boolean consumed;

    public int getPurchaseState() {
        // Always purchased here; real purchases can also be pending.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
