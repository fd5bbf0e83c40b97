/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    /**
     * Play Billing also defines UNSPECIFIED_STATE as 0, which is absent here.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class AccountIdentifiers {
        private final String profileId;

        AccountIdentifiers(String profileId) {
            this.profileId = profileId;
        }

        public String getObfuscatedProfileId() {
            return profileId;
        }
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        public PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final String token;
    private final String orderId;
    private final AccountIdentifiers identifiers;
    private final int state;

    /**
     * This takes its fields directly, while Play Billing builds a Purchase from the purchase JSON
     * and its signature.
     */
    public Purchase(String sku, String token, String orderId, String profileId, int state) {
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        this.identifiers = new AccountIdentifiers(profileId);
        this.state = state;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return identifiers;
    }

    public int getPurchaseState() {
        return state;
    }
}
