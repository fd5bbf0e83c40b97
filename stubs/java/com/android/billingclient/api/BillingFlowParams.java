/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

/** What to buy; the obfuscated profile id carries the game's order id. */
public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String profileId;

    private BillingFlowParams(Builder b) {
        skuDetails = b.skuDetails;
        profileId = b.profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String profileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
