/* Stand-in for Google Play Billing (not the real library), written from what GoogleIabHelper calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A store on this device with no account behind it: a purchase flow ends unpaid (USER_CANCELED)
 * unless test code sets {@link #paid}; a paid purchase is owned until it is consumed.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Only test code sets these: the next purchases are paid, and in which state they end. */
    public static volatile boolean paid = false;
    public static volatile int purchaseState = Purchase.PurchaseState.PURCHASED;
    /** Purchases the player owns and has not consumed. */
    public static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This does nothing here, while Play Billing's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds even with no listener set, while Play Billing's build throws when no
         * listener was given.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * This always connects with OK on the next main-looper turn, while Play Billing can report a
     * failure and later call onBillingServiceDisconnected, which nothing here ever calls.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Every product the game asks for is on sale at 0.99 USD. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, 990000L, "USD"));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "billing service not connected");
        }
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<Purchase>();
        // A paid product that is still owned is bought again and added a second time here, while
        // Play Billing answers ITEM_ALREADY_OWNED instead.
        if (paid) {
            Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString(),
                    "GPA." + UUID.randomUUID(), params.profileId, purchaseState);
            synchronized (owned) {
                owned.add(purchase);
            }
            purchases.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        // There is no readiness check here, while Play Billing answers SERVICE_DISCONNECTED when
        // the client is not connected.
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.token) && owned.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.remove(i);
                    found = true;
                    break;
                }
            }
        }
        final BillingResult result = found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, params.token);
            }
        });
    }

    /**
     * skuType is ignored, so every owned purchase comes back.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED,
                    new ArrayList<Purchase>(owned));
        }
    }
}
