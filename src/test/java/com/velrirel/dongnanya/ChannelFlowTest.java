/*
 * End-to-end Robolectric tests of the dongnanya channel, run from TopSDKAPI down to the regional
 * SDK. Results are checked against the requests recorded by Servers.TOP and Servers.REGIONAL.
 * setUp starts the facade with init, version and logout callbacks that log into results. It waits
 * for the version answer and a non-empty "FBid" preference, so each test begins after init has
 * settled. Tests read answers through awaitResult and find the server requests an action caused by
 * taking the last entry or counting entries beforehand. BillingClient.paid is a static switch for
 * the store's purchase outcome and is reset after each test.
 */
package com.velrirel.dongnanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.tencent.stat.StatService;
import com.velrirel.VelriRelData;
import com.velrirel.callback.VelriRelInitCallback;
import com.velrirel.callback.VelriRelLogoutCallback;
import com.velrirel.gameapi.TopSDKAPI;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.params.VelriRelTranslateParams;

import app.sdk.core.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Servers;

/** The dongnanya channel end to end: TopSDKAPI → plugins → regional SDK → both servers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {
    /**
     * Holds callback answers as text, such as "init 1000 1" or "pay 0 test_in_app_product".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Throwable {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopSDKAPI.getInstance().init(activity, Servers.topUrl(), new VelriRelInitCallback() {
            @Override
            public void onInitResult(int ret, String desc) {
                results.add("init " + ret + " " + desc);
            }

            @Override
            public void onCheckVersion(int ret, int type, String desc) {
                results.add("version " + ret + " " + type);
            }
        }, new VelriRelLogoutCallback() {
            @Override
            public void onLogoutResult(int ret, String desc) {
                results.add("logout " + ret + " " + desc);
            }
        });
        // Both conditions must hold: the version answer alone could let a test start while "FBid"
        // is still empty.
        Servers.await(() -> results.contains("version 0 1202") && !PrefsStore.readJsonField("FBid").isEmpty());
    }

    @After
    public void tearDown() {
        // paid is static, so it outlives a test. Clearing it keeps the paid test from turning
        // later purchases into paid ones.
        BillingClient.paid = false;
    }

    /**
     * Waits until some entry has the prefix, then returns the first one. A later answer with the
     * same prefix is never returned.
     */
    private String awaitResult(String prefix) {
        Servers.await(() -> results.stream().anyMatch(r -> r.startsWith(prefix)));
        return results.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    /**
     * The regional login dialog is taken as the latest showing dialog. Its guest button is found
     * by resource name, because the id only exists at run time in the app's package.
     */
    private static void clickGuest(Activity activity) {
        Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("guest_btn", "id", activity.getPackageName())).performClick();
    }

    private static boolean loadingShown() {
        // Only progress dialogs that are still showing count, so a loading dialog that was shown
        // and then dismissed passes.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * Price is in hundredths: 199 reaches the regional verify request as amount "1.99".
     */
    private VelriRelPayParams order(int price) {
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId("test_in_app_product");
        params.setProductName("Gems");
        params.setPrice(price);
        return params;
    }

    @Test
    public void initAnswersThenChecksTheVersion() {
        // Init must answer first, with ret 1000 and desc "1". The version answer must come second.
        assertEquals(Collections.singletonList("init 1000 1"), results.subList(0, 1));
        assertEquals("version 0 1202", results.get(1));
    }

    @Test
    public void loginOpensTheRegionalDialogAndAnswersWithTheTopUser() throws Exception {
        // Login answers with ret 0 and a JSON user. Its topUserName and topUserID must equal what
        // VelriRelData now holds, and no loading dialog may remain.
        TopSDKAPI.getInstance().login((ret, desc) -> results.add("login " + ret + " " + desc));
        clickGuest(activity);
        String login = awaitResult("login ");
        assertTrue(login, login.startsWith("login 0 "));
        JSONObject user = new JSONObject(login.substring("login 0 ".length()));
        assertEquals(user.getString("topUserName"), VelriRelData.getInstance().getTopUserName());
        assertEquals(user.getInt("topUserID"), VelriRelData.getInstance().getTopUserID());
        assertFalse(loadingShown());
    }

    @Test
    public void logoutAnswersTheLogoutCallback() {
        // Logout type 1302 is read before logout, which answers ret 0 with "logout".
        assertEquals(1302, TopSDKAPI.getInstance().getLogoutType());
        TopSDKAPI.getInstance().logout();
        assertEquals("logout 0 logout", awaitResult("logout"));
    }

    @Test
    public void anUnpaidPurchaseReachesTheStoreWithTheTopOrderAndFails() {
        VelriRelPayParams params = order(199);
        // With paid false the store fails the purchase. The order ID set on params still reaches
        // the regional trade-id request as "extra".
        TopSDKAPI.getInstance().pay(params, (ret, desc) -> results.add("pay " + ret + " " + desc));
        assertEquals("pay 1 The purchase was not paid", awaitResult("pay "));
        // The newest trade-id request is the one this pay caused.
        JSONObject tradeId = Servers.REGIONAL.requests("trade-id").get(Servers.REGIONAL.requests("trade-id").size() - 1);
        assertEquals(params.getOrderID(), tradeId.optString("extra"));
        assertEquals("test_in_app_product", tradeId.optString("productId"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedAndAnswersSuccess() {
        // With paid true the purchase is verified with the regional server and answered with ret 0
        // and the product ID. A "purchase" tracking event follows.
        BillingClient.paid = true;
        VelriRelPayParams params = order(199);
        TopSDKAPI.getInstance().pay(params, (ret, desc) -> results.add("pay " + ret + " " + desc));
        assertEquals("pay 0 test_in_app_product", awaitResult("pay "));
        assertFalse(loadingShown());
        JSONObject verify = Servers.REGIONAL.requests("google-play-verify").get(Servers.REGIONAL.requests("google-play-verify").size() - 1);
        assertEquals("1.99", verify.optString("amount"));
        assertEquals(params.getOrderID(), verify.optString("extra"));
        Servers.await(() -> Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "purchase".equals(r.optString("trackingCustomerEvent"))));
    }

    @Test
    public void translateAnswersWithTheTranslatedJson() throws Exception {
        VelriRelTranslateParams params = new VelriRelTranslateParams();
        params.setTextId("11");
        params.setTarget("en");
        params.setSourceText("bonjour");
        // The translate answer is JSON holding the translated result, the textId sent and an empty
        // source.
        assertTrue(TopSDKAPI.getInstance().hasTranslate());
        TopSDKAPI.getInstance().translateWithText(params, (ret, desc) -> results.add("translate " + ret + " " + desc));
        JSONObject answer = new JSONObject(awaitResult("translate 0 ").substring("translate 0 ".length()));
        assertEquals("[en] bonjour", answer.getString("result"));
        assertEquals("11", answer.getString("textId"));
        assertEquals("", answer.getString("source"));
    }

    @Test
    public void exitAnswersAtOnce() {
        // With exit type 0 the callback gets ret 0 and "exit".
        assertEquals(0, TopSDKAPI.getInstance().getExitType());
        TopSDKAPI.getInstance().exit((ret, desc) -> results.add("exit " + ret + " " + desc));
        assertEquals("exit 0 exit", awaitResult("exit"));
    }

    @Test
    public void analyticsEventsReachTheRegionalTrackerAndMta() {
        // The stored level names the events. "20" gives "rolelevel20" and an open-server request
        // with level "20". VIP "5" gives "vip_level5", and "7|Seven" yields serverId "7".
        VelriRelData.getInstance().setGameUserLevel("20");
        TopSDKAPI.getInstance().eventLevelup();
        java.util.Map<String, String> vip = new java.util.HashMap<>();
        vip.put("i", "5");
        TopSDKAPI.getInstance().eventCustom("AT_Vip_Level", vip);
        TopSDKAPI.getInstance().eventCustom("AT_Select_ServerId", Collections.singletonMap("i", "7|Seven"));
        Servers.await(() -> Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "rolelevel20".equals(r.optString("trackingCustomerEvent")))
                && Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "vip_level5".equals(r.optString("trackingCustomerEvent")))
                && Servers.REGIONAL.requests("tracking-open-server").stream().anyMatch(r -> "20".equals(r.optString("level")))
                && Servers.REGIONAL.requests("tracking-server").stream().anyMatch(r -> "7".equals(r.optString("serverId"))));
        // A server without its name is still reported.
        TopSDKAPI.getInstance().eventCustom("AT_Select_ServerId", Collections.singletonMap("i", "8"));
        // A value with no "|" is still sent whole as the server ID.
        Servers.await(() -> Servers.REGIONAL.requests("tracking-server").stream().anyMatch(r -> "8".equals(r.optString("serverId"))));
        // StatService.events keeps each event's name with its parameters as text, so MTA reporting
        // is checked by substring.
        assertTrue(StatService.events.stream().anyMatch(e -> e.startsWith("eventLevelup ") && e.contains("userLevel=20")));
        assertTrue(StatService.events.stream().anyMatch(e -> e.startsWith("AT_Vip_Level ") && e.contains("i=5")));
    }

    @Test
    public void theTestScreenButtonsRunLoginPayAndTranslate() {
        // Clearing the log lets the final wait see only this test's translate output.
        ShadowLog.clear();
        com.test.MainActivity screen = Robolectric.buildActivity(com.test.MainActivity.class).setup().get();
        // Points the facade back at the test's top server once the screen has started.
        TopSDKAPI.getInstance().setUrl(Servers.topUrl());
        // The screen's buttons are children of the first view in the content frame: login, pay and
        // translate, in that order.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("login", ((Button) layout.getChildAt(0)).getText().toString());
        // Clearing the name lets the wait below notice the new login.
        VelriRelData.getInstance().setTopUserName(null);
        layout.getChildAt(0).performClick();
        clickGuest(screen);
        Servers.await(() -> VelriRelData.getInstance().getTopUserName() != null);

        // These counts, taken before the pay click, mark where its requests begin. Index orders is
        // then the first top request the click caused.
        int orders = Servers.TOP.requests.size();
        int trades = Servers.REGIONAL.requests("trade-id").size();
        long failures = Servers.REGIONAL.requests("trade-tracking").stream().filter(r -> "fail".equals(r.optString("trackingCustomerEvent"))).count();
        layout.getChildAt(1).performClick();
        // With paid false the purchase fails, which adds a "fail" trade-tracking event. The top
        // order request carries the logged-in user's ID, and the trade-id request carries product
        // "com".
        Servers.await(() -> Servers.REGIONAL.requests("trade-tracking").stream().filter(r -> "fail".equals(r.optString("trackingCustomerEvent"))).count() > failures);
        assertTrue(Servers.TOP.requests.get(orders).optString("path").endsWith("/pay/getOrderID"));
        assertEquals(String.valueOf(VelriRelData.getInstance().getTopUserID()), Servers.TOP.requests.get(orders).optString("userID"));
        assertEquals("com", Servers.REGIONAL.requests("trade-id").get(trades).optString("productId"));

        layout.getChildAt(2).performClick();
        // The translate button's answer is only logged, so the test waits for a log line with code
        // 0 and an "[en] " result.
        Servers.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("code:0 msg:") && l.msg.contains("\"result\":\"[en] ")));
    }

    @Test
    public void identityQueriesAnswerFromTheConfigAndTheDevice() {
        assertEquals("178", TopSDKAPI.getInstance().getChannelID());
        assertEquals("dongnanya", TopSDKAPI.getInstance().getPlatformID());
        assertEquals("dongnanya-ad", TopSDKAPI.getInstance().getAdCode());
        // The device UDID equals ANDROID_ID as set in the secure settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        assertEquals("5f1e2d3c4b5a6978", TopSDKAPI.getInstance().getDeviceUDID());
    }
}
