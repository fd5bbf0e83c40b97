/*
 * Drives store and web payment through the SDK with Robolectric against local test servers. Every
 * PaymentListener callback is recorded as a text event, and awaitEvent polls for it. setUp builds
 * the demo activity and waits until the FBid field is stored and billing reports ready. Tests
 * change shared singletons and BillingClient statics, so each puts back what it changed, in a
 * finally block or at its end, and tearDown resets the billing flags.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.quatetia.demo.MainActivity;
import com.quatetia.demo.R;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.util.UtilActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Servers;

/** Store and web payment of the regional SDK, from QuatetiaSDK and the demo's pay button. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Each callback appends one string such as "start id" or "failed message". awaitEvent matches
     * on the leading word.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so tests can click the demo's buttons or drive its pause and resume.
     */
    private ActivityController<MainActivity> demo;

    @Before
    public void setUp() {
        demo = Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the FBid field is non-empty and billing is ready, so no payment starts
        // before the SDK's start-up has finished.
        Servers.await(() -> !PrefsStore.readJsonField("FBid").isEmpty() && GoogleIabHelper.getInstance().isBillingReady());
        QuatetiaSDK.setPaymentListener(new PaymentListener() {
            @Override
            public void setupHelperFailed(String message) {
                events.add("setup failed " + message);
            }

            @Override
            public void paymentStart(String productId) {
                events.add("start " + productId);
            }

            @Override
            public void paymentSuccess(String productId) {
                events.add("success " + productId);
            }

            @Override
            public void paymentFailed(String message) {
                events.add("failed " + message);
            }

            @Override
            public void otherPaymentFinish() {
                events.add("web finished");
            }
        });
    }

    @After
    public void tearDown() {
        // Puts the billing switches back to unpaid and purchased and empties the owned purchases,
        // so purchases from one test do not carry into the next. The owned list is changed under
        // its own lock, as everywhere the tests touch it.
        BillingClient.paid = false;
        BillingClient.purchaseState = Purchase.PurchaseState.PURCHASED;
        synchronized (BillingClient.owned) {
            BillingClient.owned.clear();
        }
    }

    /**
     * Waits until some event starts with prefix, then returns the first such event. An earlier
     * match wins over a later one, so tests clear events when they need a fresh match.
     */
    private String awaitEvent(String prefix) {
        Servers.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    private static List<PaymentParam> cachedOrders() {
        List<PaymentParam> orders = GoogleIabHelper.getInstance().loadCachedOrders();
        // A null result from the helper is treated as an empty cache, so stream checks work.
        return orders == null ? new ArrayList<>() : orders;
    }

    private static String newServerOrder(String productId) throws Exception {
        // Creates an order on the regional server and reads the id from data.tradeId of the reply.
        // Cached orders in the tests then refer to an order the server knows.
        return new JSONObject(ApiRequests.createTradeId(productId, "x", "google-play").execute()).getJSONObject("data").getString("tradeId");
    }

    @Test
    public void theDemoPayButtonEndsUnpaid() {
        // With paid left false, the store flow starts and then fails with the unpaid message.
        demo.get().findViewById(R.id.pay_btn).performClick();
        assertEquals("start test_in_app_product", awaitEvent("start"));
        assertEquals("failed The purchase was not paid", awaitEvent("failed"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndReported() {
        // paid true lets the purchase complete. revenue remembers how many analytics events
        // existed, so only new ones are searched.
        BillingClient.paid = true;
        int revenue = FirebaseHelper.events.size();
        QuatetiaSDK.paymentDefault(new PaymentParam("test_in_app_product", "0.99", "USD", "game-order-1"));
        assertEquals("success test_in_app_product", awaitEvent("success"));
        // The newest verify request must carry the game order as extra and mark this as the first
        // verification.
        JSONObject verify = Servers.REGIONAL.requests("google-play-verify").get(Servers.REGIONAL.requests("google-play-verify").size() - 1);
        assertEquals("game-order-1", verify.optString("extra"));
        assertEquals("true", verify.optString("isFirstVerify"));
        Servers.await(() -> FirebaseHelper.events.subList(revenue, FirebaseHelper.events.size()).contains("purchase:0.99 USD"));
        // An empty owned list shows the purchase was consumed. No cached order with the verified
        // tradeId shows the cache entry was removed.
        assertTrue(BillingClient.owned.isEmpty());
        assertFalse(cachedOrders().stream().anyMatch(o -> verify.optString("tradeId").equals(o.getOrderId())));
    }

    @Test
    public void anOrderIsCachedOnceWhateverItsUpdates() throws Exception {
        String tradeId = newServerOrder("test_in_app_product");
        PaymentParam order = new PaymentParam("test_in_app_product", "0.99", "USD", "x");
        order.setOrderId(tradeId);
        // Caching the same order id twice, with a new token in between, must leave exactly one
        // entry for that id.
        GoogleIabHelper.getInstance().cacheOrder(order);
        order.setToken("token-2");
        GoogleIabHelper.getInstance().cacheOrder(order);
        assertEquals(1, cachedOrders().stream().filter(o -> tradeId.equals(o.getOrderId())).count());
        // Removes the entry so the cache keeps nothing from this test.
        GoogleIabHelper.getInstance().removeCachedOrder(tradeId);
    }

    @Test
    public void anUnknownProductOrAnEmptyOneFails() {
        QuatetiaSDK.paymentDefault(new PaymentParam("no_such_product", "1", "USD", ""));
        assertEquals("failed Unknown product no_such_product", awaitEvent("failed"));
        // Cleared so the second awaitEvent cannot match the first failure.
        events.clear();
        QuatetiaSDK.paymentDefault(new PaymentParam("", "1", "USD", ""));
        assertEquals("failed Payment product id is empty", awaitEvent("failed"));
    }

    @Test
    public void withoutAStoreChannelThePaymentFails() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Removing the store provider and reselecting leaves no channel. The finally block puts
        // the provider back and reselects, so later tests pay normally.
        PaymentChannel google = registry.providerMap.remove(GoogleIabHelper.iabType);
        try {
            PaymentManager.getInstance().selectChannel();
            QuatetiaSDK.paymentDefault(new PaymentParam("test_in_app_product", "1", "USD", ""));
            assertEquals("failed Payment modular is not set up", awaitEvent("failed"));
        } finally {
            registry.putProvider(GoogleIabHelper.iabType, google);
            PaymentManager.getInstance().selectChannel();
        }
    }

    @Test
    public void aPendingPurchaseSucceedsWithItsNoticeAndNoVerification() {
        BillingClient.paid = true;
        // A PENDING purchase is reported as success. A notice toast follows, and no verify request
        // is sent, which the request count checks.
        BillingClient.purchaseState = Purchase.PurchaseState.PENDING;
        int verifies = Servers.REGIONAL.requests("google-play-verify").size();
        QuatetiaSDK.paymentDefault(new PaymentParam("test_in_app_product", "0.99", "USD", ""));
        assertEquals("success test_in_app_product", awaitEvent("success"));
        // Runs two seconds of main-looper time so the notice toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(demo.get().getString(R.string.quatetia_payment_pending), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(verifies, Servers.REGIONAL.requests("google-play-verify").size());
        // Clears the product states left by the pending purchase.
        GoogleIabHelper.getInstance().productStates.clear();
    }

    @Test
    public void unconsumedPurchasesFoundOnResumeAreVerifiedOrRefused() throws Exception {
        String tradeId = newServerOrder("test_in_app_product");
        // Caches two orders with matching owned purchases: one the server created and one it does
        // not know.
        for (String orderId : new String[]{tradeId, "unknown-order"}) {
            PaymentParam order = new PaymentParam("test_in_app_product", "0.99", "USD", "x");
            order.setOrderId(orderId);
            GoogleIabHelper.getInstance().cacheOrder(order);
            synchronized (BillingClient.owned) {
                BillingClient.owned.add(new Purchase("test_in_app_product", "tok-" + orderId, "GPA." + orderId, orderId, Purchase.PurchaseState.PURCHASED));
            }
        }
        // Pausing and resuming the demo makes the SDK look at owned purchases again.
        demo.pause().resume();
        // The unknown order fails with the server's message and stays owned. The known order is
        // verified with isFirstVerify "false" and leaves the cache, so exactly one purchase
        // remains owned.
        assertEquals("failed Validation error code 40007", awaitEvent("failed"));
        Servers.await(() -> cachedOrders().stream().noneMatch(o -> tradeId.equals(o.getOrderId())));
        assertTrue(Servers.REGIONAL.requests("google-play-verify").stream()
                .anyMatch(r -> tradeId.equals(r.optString("tradeId")) && "false".equals(r.optString("isFirstVerify"))));
        assertEquals(1, BillingClient.owned.size());
        // The refused order stays cached, so it is removed here.
        GoogleIabHelper.getInstance().removeCachedOrder("unknown-order");
    }

    @Test
    public void thePreRegistrationGiftIsRestoredOnRoleCreation() {
        synchronized (BillingClient.owned) {
            // An owned purchase with no order ids, found on resume, is held as pendingPurchase.
            // Creating a role then verifies it with a transactionId starting with "gift" and
            // consumes it.
            BillingClient.owned.add(new Purchase("test_in_app_product", "gift-token", null, null, Purchase.PurchaseState.PURCHASED));
        }
        demo.pause().resume();
        Servers.await(() -> GoogleIabHelper.getInstance().pendingPurchase != null);
        QuatetiaSDK.createGameRole("R1", "Hero");
        Servers.await(() -> BillingClient.owned.isEmpty());
        assertTrue(Servers.REGIONAL.requests("google-play-verify").stream()
                .anyMatch(r -> r.optString("transactionId").startsWith("gift")));
        // Drops the held purchase so it cannot reach a later test.
        GoogleIabHelper.getInstance().pendingPurchase = null;
    }

    /**
     * Writes a config with isOpenTPayment "1" into the preferences, sets the pay mode and starts a
     * payment. Callers use modes 0 and 2 and set mode 1 back in finally.
     */
    private void openWebPayment(int mode, String productId) {
        PrefsStore.putString("agqrasldfserwe", "{\"isOpenTPayment\":\"1\"}");
        PaymentManager.getInstance().setPayMode(mode);
        QuatetiaSDK.paymentDefault(new PaymentParam(productId, "0.99", "USD", "w"));
    }

    @Test
    public void webPaymentLoadsTheServersPageAndBackClosesIt() {
        try {
            // Mode 0 opens the web dialog. Its WebView must load the local server's webpay
            // address, and the back button closes the dialog and reports otherPaymentFinish.
            openWebPayment(0, "test_in_app_product");
            Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog page = ShadowDialog.getLatestDialog();
            WebView web = page.findViewById(demo.get().getResources().getIdentifier("webview", "id", demo.get().getPackageName()));
            Servers.await(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8091/webpay?W"));
            page.findViewById(demo.get().getResources().getIdentifier("btnBack", "id", demo.get().getPackageName())).performClick();
            assertFalse(page.isShowing());
            assertEquals("web finished", awaitEvent("web"));
        } finally {
            PaymentManager.getInstance().setPayMode(1);
        }
    }

    @Test
    public void aWebPaymentServerErrorShowsTheErrorDialog() {
        try {
            // An unknown product on the web path ends in an alert titled Error. Pressing its
            // positive button reports the failure.
            openWebPayment(0, "no_such_product");
            Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Error", shadowOf(error).getTitle());
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("failed Unknown product no_such_product", awaitEvent("failed"));
        } finally {
            PaymentManager.getInstance().setPayMode(1);
        }
    }

    @Test
    public void theChooserOffersStoreAndWebAndCancels() {
        try {
            // Mode 2 shows a chooser: the negative button is the store option and the positive one
            // the other option. The neutral one cancels with "Payment Canceled".
            openWebPayment(2, "test_in_app_product");
            Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(demo.get().getString(R.string.quatetia_payment_option_store), chooser.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals(demo.get().getString(R.string.quatetia_payment_option_other), chooser.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            assertEquals("failed Payment Canceled", awaitEvent("failed"));
        } finally {
            PaymentManager.getInstance().setPayMode(1);
        }
    }

    @Test
    public void utilActivityHandsOtherStoresTheirActivityAndResults() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        List<String> calls = new ArrayList<>();
        // A stub channel under the key HwIap records its calls in order.
        registry.putProvider("HwIap", new PaymentChannel() {
            public String getChannelId() { return "huawei"; }
            public void initChannel(Activity activity) { calls.add("init " + activity.getClass().getSimpleName()); }
            public void pay(PaymentParam paymentParam) { }
            public void setPaymentListener(PaymentListener paymentListener) { }
            public void connect() { calls.add("setup"); }
            public boolean isReady() { return true; }
            public void onChannelResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        });
        try {
            PaymentManager.getInstance().selectChannel();
            // UtilActivity started with action_key HwIap must connect the channel, initialise it
            // with itself, pass on the activity result and then finish.
            Intent intent = new Intent(demo.get(), UtilActivity.class).putExtra("action_key", "HwIap");
            ActivityController<UtilActivity> util = Robolectric.buildActivity(UtilActivity.class, intent).setup();
            util.get().onActivityResult(5, Activity.RESULT_OK, new Intent());
            assertEquals("setup", calls.get(0));
            assertEquals("init UtilActivity", calls.get(1));
            assertEquals("result 5", calls.get(2));
            assertTrue(util.get().isFinishing());
        } finally {
            // Removing the stub and reselecting restores the store channel for later tests.
            registry.providerMap.remove("HwIap");
            PaymentManager.getInstance().selectChannel();
        }
    }
}
