/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

/** d() is the sku, a() the price in micros, c() the currency code. */
public class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currency;

    public SkuDetails(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String d() {
        return sku;
    }

    public long a() {
        return priceMicros;
    }

    public String c() {
        return currency;
    }
}
