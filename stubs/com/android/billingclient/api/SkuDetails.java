// Stand-in for the Play Billing library and the store behind it.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;
    private final String originalPrice;
    private final String priceCurrencyCode;

    /**
     * Takes its fields directly; the library's public constructor parses a JSON string.
     */
    SkuDetails(String sku, String price, String originalPrice, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.originalPrice = originalPrice;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
