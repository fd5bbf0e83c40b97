/*
 * Drives the login dialog and other SDK calls from the demo screen with Robolectric against the
 * local regional server. setUp clears server messages, builds the demo, waits for the FBid field
 * and records each AccountListener callback as text, which awaitLogin reads. Views are found by
 * resource name and filled with type. Checks compare server request counts before and after a
 * step, or read the latest toast or dialog.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quatetia.demo.MainActivity;
import com.quatetia.demo.R;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.quatetia.ui.LoginFlow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.core.ApiRequests;
import app.sdk.core.DataManager;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.PrefsStore;
import testsupport.Servers;

/** The regional SDK from its demo screen: login dialog, float panel, permission, reports, community. */
@RunWith(RobolectricTestRunner.class)
public class RegionalLoginTest {
    /**
     * Holds callback results in call order: logins and logouts, plus init, permission and
     * translation results in some tests.
     */
    private final List<String> events = new ArrayList<>();
    private Activity demo;

    @Before
    public void setUp() {
        Servers.REGIONAL.messages.clear();
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        Servers.await(() -> !PrefsStore.readJsonField("FBid").isEmpty());
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(SdkUser user) {
                // Format is "login id email isRegister". The email is empty for guest and
                // third-party logins, which is why some patterns have two spaces in a row.
                events.add("login " + user.getAccountId() + " " + user.getEmail() + " " + user.getIsRegister());
            }

            @Override
            public void didLogout() {
                events.add("logout");
            }
        });
    }

    /**
     * Remembers the latest dialog before the click, so the wait ends only on a new dialog that is
     * showing. For a saved user, this same button opens the float panel.
     */
    private Dialog showLogin() {
        Dialog before = ShadowDialog.getLatestDialog();
        demo.findViewById(R.id.show_btn).performClick();
        Servers.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String id) {
        // Resolves the id by name in the dialog's package. A view that does not exist yet comes
        // back null, which some waits check.
        int resId = dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(resId);
    }

    private static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Waits for any event and returns the newest. Tests clear events first when an earlier login
     * could still be the last.
     */
    private String awaitLogin() {
        Servers.await(() -> !events.isEmpty());
        return events.get(events.size() - 1);
    }

    @Test
    public void initStartsEveryPartOnceAndAnswers() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Start-up must have registered the login flow, the GoogleIab provider, the FBLogin
        // handler and the other modules.
        assertTrue(registry.getLoginModule() instanceof LoginFlow);
        assertTrue(registry.findProvider("GoogleIab") != null && registry.findHandler("FBLogin") != null);
        assertTrue(registry.getTranslationModule() != null && registry.getEventTrackerModule() != null && registry.getMessageModule() != null);
        assertTrue(registry.getFeedbackModule() != null && registry.getCafeModule() != null);
        List<JSONObject> ipc = Servers.REGIONAL.requests("ipc");
        // The last ipc request carried the app id given at start-up.
        assertEquals("YOUR_QUATETIA_APP_ID", ipc.get(ipc.size() - 1).optString("appId"));
        // A second init must answer success right away, before the next line runs, with no new ipc
        // request.
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), "YOUR_QUATETIA_APP_ID", new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                events.add("initialized");
            }

            @Override
            public void onInitializeFailure(String message) {
                events.add("failed " + message);
            }
        });
        assertEquals(Collections.singletonList("initialized"), events);
        assertEquals(ipc.size(), Servers.REGIONAL.requests("ipc").size());
    }

    @Test
    public void signUpEndsInALoginWithTheNewAccount() {
        Dialog dialog = showLogin();
        view(dialog, "register_btn").performClick();
        // Idling lets the register view lay out, so its body width can be compared with 320 dp in
        // pixels.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(dialog, "body").getWidth() >= 320 * demo.getResources().getDisplayMetrics().density);
        type(dialog, "account_edit", "new@player.test");
        type(dialog, "passwd_edit", "secret1");
        type(dialog, "passwd_edit2", "secret1");
        view(dialog, "confirm_btn").performClick();
        // A numeric account id, the new email, and isRegister 1 for a new account.
        assertTrue(awaitLogin().matches("login \\d+ new@player.test 1"));
        // The email is saved to preferences and the dialog closes after the login.
        Servers.await(() -> "new@player.test".equals(PrefsStore.getString("user_email")));
        Servers.await(() -> !dialog.isShowing());
    }

    @Test
    public void signInShowsTheServersMessageForAWrongPasswordThenLogsIn() throws Exception {
        // Creates the account through the API first, so only sign-in goes through the dialog.
        ApiRequests.signUp("known@player.test", "right-pw").execute();
        Dialog dialog = showLogin();
        type(dialog, "account_edit", "known@player.test");
        type(dialog, "passwd_edit", "wrong-pw");
        view(dialog, "login_btn").performClick();
        // The server's message for the wrong password appears as a toast. The dialog stays open
        // for the retry, which logs in with isRegister 0.
        Servers.await(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, "passwd_edit", "right-pw");
        view(dialog, "login_btn").performClick();
        assertTrue(awaitLogin().matches("login \\d+ known@player.test 0"));
    }

    @Test
    public void aBadEmailShowsItsErrorAndSendsNothing() {
        Dialog dialog = showLogin();
        int signIns = Servers.REGIONAL.requests("signin").size();
        // With the email empty and then malformed, each click shows its own toast. No signin
        // request is sent and no login reported.
        type(dialog, "passwd_edit", "secret1");
        view(dialog, "login_btn").performClick();
        assertEquals(demo.getString(R.string.quatetia_email_empty_error), ShadowToast.getTextOfLatestToast());
        type(dialog, "account_edit", "not-an-email");
        view(dialog, "login_btn").performClick();
        assertEquals(demo.getString(R.string.quatetia_email_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(signIns, Servers.REGIONAL.requests("signin").size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void guestLoginGetsAGuestAccount() {
        view(showLogin(), "guest_btn").performClick();
        // A guest login has an empty email and isRegister 1.
        assertTrue(awaitLogin().matches("login \\d+  1"));
    }

    @Test
    public void forgotPasswordSendsOneResetMailAnHour() throws Exception {
        ApiRequests.signUp("lost@player.test", "secret1").execute();
        Dialog dialog = showLogin();
        // Opens the forgot-password view and idles so it is laid out before typing.
        view(dialog, "btnLoginViewForgetPw").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(dialog, "account_edit", "lost@player.test");
        view(dialog, "confirm_btn").performClick();
        Servers.await(() -> demo.getString(R.string.quatetia_bind_email_success, "lost@player.test").equals(ShadowToast.getTextOfLatestToast()));
        // A second request right after the first shows the tips toast and adds no reset request.
        int resets = Servers.REGIONAL.requests("password-reset-request").size();
        type(dialog, "account_edit", "lost@player.test");
        view(dialog, "confirm_btn").performClick();
        assertEquals(demo.getString(R.string.quatetia_forget_pw_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(resets, Servers.REGIONAL.requests("password-reset-request").size());
    }

    @Test
    public void facebookLoginUsesTheThirdPartyAccount() {
        Dialog dialog = showLogin();
        View facebook = view(dialog, "facebook_btn");
        // Only the facebook button is visible, and the account field's text is dark, with
        // luminance under 0.5.
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(View.GONE, view(dialog, "google_btn").getVisibility());
        assertTrue(Color.luminance(((TextView) view(dialog, "account_edit")).getCurrentTextColor()) < 0.5f);
        facebook.performClick();
        assertTrue(awaitLogin().matches("login \\d+  \\d"));
        // The latest third request must name facebook as thirdType.
        JSONObject third = Servers.REGIONAL.requests("third").get(Servers.REGIONAL.requests("third").size() - 1);
        assertEquals("facebook", third.optString("thirdType"));
    }

    @Test
    public void aSavedUserGetsTheFloatPanelAndATokenLogin() {
        // A guest login saves the user. The next showLogin then opens the float panel and sends
        // one token request.
        view(showLogin(), "guest_btn").performClick();
        String guest = awaitLogin();
        events.clear();
        int tokens = Servers.REGIONAL.requests("token").size();
        Dialog panel = showLogin();
        Servers.await(() -> Servers.REGIONAL.requests("token").size() == tokens + 1);
        Servers.await(() -> view(panel, "user_account_tv") != null && ((TextView) view(panel, "user_account_tv")).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView switchButton = (TextView) view(panel, "switch_btn");
        // The switch button's text must fit in its width minus padding.
        assertTrue(switchButton.getPaint().measureText(switchButton.getText().toString())
                <= switchButton.getWidth() - switchButton.getTotalPaddingLeft() - switchButton.getTotalPaddingRight());
        // After four seconds of looper time, the panel logs in by token on its own. The event has
        // the same account id, an empty email and isRegister 0, and the panel closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("login " + guest.split(" ")[1] + "  0", awaitLogin());
        assertTrue(!panel.isShowing());
    }

    @Test
    public void upgradeBindsAnEmailToTheGuest() {
        view(showLogin(), "guest_btn").performClick();
        String guestId = awaitLogin().split(" ")[1];
        events.clear();
        Dialog panel = showLogin();
        // The bind button is visible for the saved guest. Binding opens the register dialog, and
        // the login keeps the guest id with the bound email and isRegister 0.
        Servers.await(() -> view(panel, "bind_btn") != null && view(panel, "bind_btn").getVisibility() == View.VISIBLE);
        view(panel, "bind_btn").performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        type(register, "account_edit", "bound@player.test");
        type(register, "passwd_edit", "secret1");
        type(register, "passwd_edit2", "secret1");
        view(register, "confirm_btn").performClick();
        Servers.await(() -> events.contains("login " + guestId + " bound@player.test 0"));
    }

    @Test
    public void logoutForgetsTheSavedUserWithoutASecondCallback() {
        view(showLogin(), "guest_btn").performClick();
        awaitLogin();
        // logout clears the saved and current user without calling didLogout.
        QuatetiaSDK.logout();
        assertNull(DataManager.getInstance().loadLastUser());
        assertNull(DataManager.getInstance().getCurrentUser());
        assertTrue(!events.contains("logout"));
    }

    @Test
    public void thePermissionIsAskedThroughUtilActivity() {
        // The demo's permission button starts UtilActivity with action_key Permission.
        demo.findViewById(R.id.permission_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UtilActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Permission", started.getStringExtra("action_key"));

        QuatetiaSDK.requestPermission(demo, Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                events.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                events.add("denied");
            }
        });
        // requestPermission starts UtilActivity too. Building it from that intent makes it request
        // RECORD_AUDIO alone.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UtilActivity> util = Robolectric.buildActivity(UtilActivity.class, intent).setup();
        String[] asked = shadowOf(util.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), java.util.Arrays.asList(asked));
        // After a denied result and a pause and resume, the callbacks hold only "denied" and the
        // activity is finishing.
        util.get().onRequestPermissionsResult(shadowOf(util.get()).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        util.pause().resume();
        assertEquals(Collections.singletonList("denied"), events);
        assertTrue(util.get().isFinishing());
    }

    @Test
    public void translationAndReportsReachTheServices() throws Exception {
        QuatetiaSDK.translate("bonjour", "fr", "en", new TranslationCallback() {
            @Override
            public void onTranslateStart() {
            }

            @Override
            public void onTranslateSuccess(String result) {
                events.add(result);
            }

            @Override
            public void onTranslateFailed(String message) {
                events.add("failed " + message);
            }
        });
        // The expected translation is the text prefixed with the target code in brackets.
        Servers.await(() -> events.contains("[en] bonjour"));
        QuatetiaSDK.createGameRole("R9", "Hero");
        QuatetiaSDK.selectGameServer("S3", "North");
        QuatetiaSDK.roleLevelUpgrade(12);
        QuatetiaSDK.trackEvent("first_open", Collections.singletonMap("first_open", "first_open"));
        // Waits for all four reports, including level "12" on tracking-open-server.
        Servers.await(() -> !Servers.REGIONAL.requests("tracking-role").isEmpty()
                && !Servers.REGIONAL.requests("tracking-server").isEmpty()
                && Servers.REGIONAL.requests("tracking-open-server").stream().anyMatch(r -> "12".equals(r.optString("level")))
                && Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "first_open".equals(r.optString("trackingCustomerEvent"))));
        // The newest server report carries the role created just before and the chosen server id.
        JSONObject server = Servers.REGIONAL.requests("tracking-server").get(Servers.REGIONAL.requests("tracking-server").size() - 1);
        assertEquals("R9", server.getString("roleId"));
        assertEquals("S3", server.getString("serverId"));
    }

    @Test
    public void feedbackAndCafeOpenTheCommunityPages() {
        // Each community button opens an alert titled with its page name.
        demo.findViewById(R.id.feedback_btn).performClick();
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Feedback", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        demo.findViewById(R.id.cafe_btn).performClick();
        Servers.await(() -> "Cafe".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
