/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currency;

    public SkuDetails(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceMicros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
