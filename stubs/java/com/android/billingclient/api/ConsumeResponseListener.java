/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String token);
}
