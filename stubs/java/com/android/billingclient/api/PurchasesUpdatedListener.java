/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
