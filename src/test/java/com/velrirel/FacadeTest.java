/*
 * Robolectric tests that drive the TopSDKAPI facade and its helpers against local HTTP servers
 * reached through Servers. setUp builds a fresh Activity and re-runs init with Servers.topUrl().
 * Any test that moves the address therefore leaves the next test pointed back at the shared top
 * server. Answers arrive on other threads or through posted callbacks, so each test records them
 * as text in results. It then blocks on Servers.await until the expected count appears, and only
 * then asserts.
 */
package com.velrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.dongnanya.DongnanyaSDK;
import com.velrirel.gameapi.TopSDKAPI;
import com.velrirel.net.IHttpCallback;
import com.velrirel.net.SdkClient;
import com.velrirel.server.VelriRelSeverApi;
import com.velrirel.server.VelriRelURLManager;
import com.velrirel.user.VelriRelUserManager;
import com.velrirel.utils.permission.PermissionUtil;
import com.velrirel.utils.permission.TopPermisionRequestListener;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TopServerStub;
import testsupport.Servers;

/** The velrirel facade: TopSDKAPI → VelriRel → managers, and its top-server requests. */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    /**
     * Every callback appends one text entry here, and tests assert on indexes. A callback that
     * fired twice would shift every later index.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Throwable {
        // setup() runs the Activity through its creation steps, so init receives a live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopSDKAPI.getInstance().init(activity, Servers.topUrl(), null, null);
    }

    @Test
    public void initKeepsTheAddressAndStartsTheManagers() throws Throwable {
        TopSDKAPI.getInstance().init(activity, "127.0.0.1:1/x", null, null);
        assertEquals("http://127.0.0.1:1/x/user/getToken", VelriRelURLManager.getInstance().getTokenUrls()[0]);
        assertSame(activity, VelriRel.getInstance().getContext());
        // These values are readable right after init; no server answer is awaited first.
        assertEquals(1302, TopSDKAPI.getInstance().getLogoutType());
        assertEquals("178", TopSDKAPI.getInstance().getChannelID());
    }

    @Test
    public void setUrlMovesRequestsAndIgnoresAnEmptyAddress() {
        TopSDKAPI.getInstance().setUrl("127.0.0.1:2/y");
        TopSDKAPI.getInstance().setUrl("");
        assertEquals("http://127.0.0.1:2/y/pay/getOrderID", VelriRelURLManager.getInstance().getOrderIDUrls()[0]);
    }

    @Test
    public void getUserInfoFillsTheSessionAndABadSignIsRefused() throws Exception {
        // A good answer begins with "0 " and fills VelriRelData with SDK user "A7" and top user
        // "top_A7".
        VelriRelSeverApi.getUserInfo("{\"account_id\":\"A7\",\"token\":\"t\"}", (ret, result) -> results.add(ret + " " + result));
        Servers.await(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("0 "));
        assertEquals("top_A7", VelriRelData.getInstance().getTopUserName());
        assertEquals("A7", VelriRelData.getInstance().getSdkUserID());

        // This second top server uses "another-key", so the client refuses its signed answer.
        // start(0) binds a free port, which is then written into the address.
        TopServerStub otherKey = new TopServerStub("another-key");
        TopSDKAPI.getInstance().setUrl("127.0.0.1:" + otherKey.start(0) + "/topserver");
        try {
            VelriRelSeverApi.getUserInfo("{\"account_id\":\"A8\",\"token\":\"t\"}", (ret, result) -> results.add(ret + " " + result));
            Servers.await(() -> results.size() == 2);
            // A refused answer comes back as ret 1 with an empty result, hence exactly "1 ".
            assertEquals("1 ", results.get(1));
        } finally {
            // Stopping in finally frees the port even when the assertion above fails.
            otherKey.stop();
        }

        // This server gives every path the same fixed body, whose data field the client cannot
        // decrypt. That case must also end as "1 ".
        HttpServer undecryptable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        undecryptable.createContext("/", exchange -> {
            byte[] answer = "{\"state\":1,\"data\":\"AAAA\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        undecryptable.start();
        // Port 0 at create time picked a free port, and getAddress() reads it back for the URL.
        TopSDKAPI.getInstance().setUrl("127.0.0.1:" + undecryptable.getAddress().getPort() + "/topserver");
        try {
            VelriRelSeverApi.getUserInfo("{\"account_id\":\"A9\",\"token\":\"t\"}", (ret, result) -> results.add(ret + " " + result));
            Servers.await(() -> results.size() == 3);
            assertEquals("1 ", results.get(2));
        } finally {
            undecryptable.stop(0);
        }
    }

    @Test
    public void aManagerWithoutItsPluginAnswersWithItsString() {
        // The manager is built directly and has no login plugin. Its login therefore answers
        // through the shared callback manager with ret 1 and its fixed message.
        VelriRelCallbackManager.getInstance().setLoginCallback((ret, desc) -> results.add(ret + " " + desc));
        new VelriRelUserManager().login();
        Servers.await(() -> !results.isEmpty());
        assertEquals("1 Login failed: no login plugin", results.get(0));
    }

    @Test
    public void sdkClientGetsAndPostsToTheServers() {
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onSuccess(String text) {
                results.add("ok " + text);
            }

            @Override
            public void onFailed(Exception e) {
                results.add("failed " + e.getMessage());
            }
        };
        // GET parameters travel as a query string, so the webpay page echoes "order=W1".
        SdkClient.getInstance().get("http://127.0.0.1:8091/webpay", Collections.singletonMap("order", "W1"), callback);
        Servers.await(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).contains("Pay order order=W1"));
        // A POST that carries a data field gets the top server's {"state":0} through onSuccess.
        SdkClient.getInstance().post("http://" + Servers.topUrl() + "/pay/getOrderID", Collections.singletonMap("data", "bm8="), callback);
        Servers.await(() -> results.size() == 2);
        assertEquals("ok {\"state\":0}", results.get(1));
        // With null parameters, both the GET and the POST end in onFailed. The two answers may
        // arrive in either order, so only the last two entries are checked, together.
        SdkClient.getInstance().get("http://127.0.0.1:8091/webpay", null, callback);
        SdkClient.getInstance().post("http://" + Servers.topUrl() + "/pay/getOrderID", null, callback);
        Servers.await(() -> results.size() == 4);
        assertTrue(results.subList(2, 4).stream().allMatch(r -> r.startsWith("failed ")));
    }

    @Test
    public void thePermissionHelperExplainsThenAsks() {
        // The explanation dialog is shown first, using the loaded permission texts. Its positive
        // button sends the system request, and the listener hears nothing until the result is
        // handed to the facade.
        DongnanyaSDK.getInstance().initPermissionText();
        PermissionUtil.requestPermission(activity, new ArrayList<>(Collections.singletonList(Manifest.permission.RECORD_AUDIO)),
                new TopPermisionRequestListener() {
                    @Override
                    public void onGranted() {
                        results.add("granted");
                    }

                    @Override
                    public void onDenied() {
                        results.add("denied");
                    }
                });
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("權限說明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Servers.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system request is still pending, so no listener method has run yet.
        assertTrue(results.isEmpty());
        // The facade matches the request code and passes the result to the waiting listener, which
        // records one "granted".
        TopSDKAPI.getInstance().onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("granted"), results);

        // An interrupted request answers with empty arrays: a denial, offered again.
        TopSDKAPI.getInstance().onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // After the empty answer the explanation dialog is shown again. Only its negative button
        // reports "denied".
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Servers.await(() -> results.size() == 2);
        assertEquals(java.util.Arrays.asList("granted", "denied"), results);
    }

    @Test
    public void channelFeaturesAnswerAsTheChannelSays() {
        // This channel offers none of the features checked here, and each call below leaves
        // results empty. Idling the main looper runs any posted work, so a stray callback would
        // show up before the final check.
        TopSDKAPI api = TopSDKAPI.getInstance();
        assertFalse(api.hasForum() || api.hasService() || api.hasCenter() || api.hasToolBar() || api.hasGuest() || api.hasCitationCode());
        // ID-card binding already reports true, and the push token is the empty string.
        assertTrue(api.isBindIDCard());
        assertEquals("", api.getPushToken());
        api.openForum();
        api.showToolBar();
        api.bindGuest((ret, desc) -> results.add("guest"));
        api.bindIDCard(true, (ret, desc) -> results.add("id card"));
        api.getChannelData("vip", data -> results.add("channel data"));
        api.genCitationCode("friend", (ret, desc) -> results.add("citation"));
        api.setPluginParams("com.velrirel.dongnanya.VelriRelUser", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

}
