/*
 * Robolectric tests of the Lua game's Java side: AppActivity is started and NativeAgent's static
 * entry points are called as the game would call them. Answers to the game pile up in
 * Cocos2dxLuaJavaBridge.received as JSON text with "event", "ret" and "param". The lua and
 * awaitLua helpers parse these and select them by event. setUp clears the bridge, registers
 * handler 7 and points NativeAgent at the top server, so each test sees only its own messages.
 * Work that NativeAgent posts to the main thread is run by idling the main looper before its
 * effect is checked.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.velrirel.VelriRelData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;

/** The Lua game's side: AppActivity started, NativeAgent's statics called, answers read off the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private AppActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // received outlives a test. Clearing it before registering keeps this test's version
        // message as the first one.
        Cocos2dxLuaJavaBridge.received.clear();
        NativeAgent.registerScriptHandler(7);
        NativeAgent.setSdkUrl(Servers.topUrl());
    }

    /**
     * An entry that is not JSON fails the test as an AssertionError rather than being skipped.
     */
    private static List<JSONObject> lua(String event) {
        return Cocos2dxLuaJavaBridge.received.stream().map(s -> {
            try {
                return new JSONObject(s);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).filter(j -> event.equals(j.optString("event"))).collect(Collectors.toList());
    }

    private static JSONObject awaitLua(String event) {
        Servers.await(() -> !lua(event).isEmpty());
        // Returns the earliest message for the event and ignores later repeats.
        return lua(event).get(0);
    }

    @Test
    public void registeringGivesTheVersionAndInitReplaysTheSdkState() {
        // Registering alone brings the version message with ret 7. initSDK then sends the init
        // result 1000, the version check 1202 and an empty device token.
        assertEquals(7, awaitLua("NativeAgentVersion").optInt("ret"));
        NativeAgent.initSDK();
        assertEquals(1000, awaitLua("SDKInitResult").optInt("ret"));
        assertEquals(1202, awaitLua("SDKCheckVersionResult").optInt("ret"));
        assertEquals("", awaitLua("DeviceToken").optString("param"));
    }

    @Test
    public void loginThenLogoutAnswerTheGame() throws Exception {
        // Login opens the regional dialog. Its guest button completes the login, and
        // SDKLoginResult carries ret 0 with a JSON user matching VelriRelData.
        NativeAgent.login();
        Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("guest_btn", "id", game.getPackageName())).performClick();
        JSONObject login = awaitLua("SDKLoginResult");
        assertEquals(0, login.getInt("ret"));
        assertEquals(VelriRelData.getInstance().getTopUserName(), new JSONObject(login.getString("param")).getString("topUserName"));
        assertEquals(1302, NativeAgent.getLogoutType());
        // Logout answers SDKLogoutResult with param "logout".
        NativeAgent.logout();
        assertEquals("logout", awaitLua("SDKLogoutResult").optString("param"));
    }

    @Test
    public void payTranslateAndExitAnswerTheGame() throws Exception {
        // BillingClient.paid is false here, so the purchase fails and the game gets ret 1.
        NativeAgent.pay(100, "com", "Gems", "60 gems", "ext");
        assertEquals(1, awaitLua("SDKPayResult").getInt("ret"));
        // The result "[en] merci" shows that the third argument is the target language and the
        // fourth is the text.
        NativeAgent.translateWithText("3", "fr", "en", "merci", "", "");
        JSONObject translated = new JSONObject(awaitLua("SDKTranslateWithTextResult").getString("param"));
        assertEquals("[en] merci", translated.getString("result"));
        NativeAgent.exit();
        assertEquals(0, awaitLua("SDKExitResult").getInt("ret"));
    }

    @Test
    public void gameDataAndEventsArePassedOn() {
        // Each key is stored in VelriRelData. "R1" later appears as roleId in the tracking-role
        // request, and "30" appears in "rolelevel30".
        NativeAgent.setGameData("gameUserID", "R1");
        NativeAgent.setGameData("gameUserName", "Hero");
        NativeAgent.setGameData("gameUserLevel", "30");
        NativeAgent.setGameData("serverId", "S1");
        NativeAgent.setGameData("serverName", "East");
        assertEquals("R1", VelriRelData.getInstance().getGameUserID());
        NativeAgent.setGameEvent("eventCreateRole");
        NativeAgent.setGameEvent("eventLevelup");
        // The custom event AT_Join_Guild is reported as "join_the_alliance".
        NativeAgent.setGameCustomEvent("AT_Join_Guild", "1");
        NativeAgent.adTrackEvent("adCustom", "k", "v");
        NativeAgent.crashReportException("Boom", "because");
        // Idling runs any work these calls posted to the main thread before the wait for the
        // regional requests.
        shadowOf(Looper.getMainLooper()).idle();
        Servers.await(() -> Servers.REGIONAL.requests("tracking-role").stream().anyMatch(r -> "R1".equals(r.optString("roleId")))
                && Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "rolelevel30".equals(r.optString("trackingCustomerEvent")))
                && Servers.REGIONAL.requests("tracking-customer-event").stream().anyMatch(r -> "join_the_alliance".equals(r.optString("trackingCustomerEvent"))));
    }

    @Test
    public void aLocalNotificationIsShownReArmedAfterBootAndCancelled() {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Registering schedules an alarm whose saved intent carries the title and message. The
        // receiver is then called directly with that intent, as the alarm would call it, and a
        // notification titled "Energy" appears.
        NativeAgent.registerLocalNotification(60, "Energy", "Your energy is full");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(game, fired);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));

        // After the alarm is cancelled, boot-completed makes the boot receiver schedule it again,
        // with the same message and trigger time.
        alarms.cancel(alarm.operation);
        new BootReceiver().onReceive(game, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm rearmed = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals("Your energy is full", shadowOf(rearmed.operation).getSavedIntent().getStringExtra("msg"));
        assertEquals(alarm.getTriggerAtMs(), rearmed.getTriggerAtMs());

        // Cancelling removes both the scheduled alarms and the notification already shown. A new
        // registration still schedules normally afterwards.
        NativeAgent.cancelAllLocalNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        NativeAgent.registerLocalNotification(60, "Gift", "Your gift is waiting");
        assertEquals("Gift", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));

        // The next launch counts its request codes from the start again.
        NativeAgent.getInstance().resetAlarmCount();
        // "Bonus" is due later than "Gift", yet it becomes the next alarm. After the reset its
        // request code matches Gift's, so it replaces that alarm.
        NativeAgent.registerLocalNotification(90, "Bonus", "Your bonus is ready");
        assertEquals("Bonus", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void downloadApkSavesTheFileAndStartsTheInstaller() throws Exception {
        // Mounted storage with registered space lets the download go ahead. The file lands at
        // download/<package>.apk on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        NativeAgent.downloadApk("http://127.0.0.1:8091/update.apk");
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + game.getPackageName() + ".apk");
        // Starting the installer marks the end of the download. The intent has the package-archive
        // type and points at the saved file.
        Servers.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The file holds the 8091 server's reply for that path, which contains "Pay order".
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("Pay order"));

        // With storage removed, the download does not save a file, and a toast reports the missing
        // card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        NativeAgent.downloadApk("http://127.0.0.1:8091/update.apk");
        Servers.await(() -> "sd卡不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requestPermissionExplainsAsksAndReportsTheForwardedResult() {
        // Returns false while the permission is not held, and shows an explanation dialog titled
        // with the fourth argument.
        assertFalse(NativeAgent.requestPermission("android.permission.CAMERA", "For photos", "Go to settings", "Camera", "Allow", "Deny"));
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Camera", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Servers.await(() -> shadowOf(game).getLastRequestedPermission() != null);
        assertEquals("android.permission.CAMERA", shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The Activity forwards the result to NativeAgent, which tells the game ret 1 for granted.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, awaitLua("requestPermissionResult").optInt("ret"));

        // An interrupted request answers with empty arrays: nothing was granted.
        Cocos2dxLuaJavaBridge.received.clear();
        // The bridge was cleared just above, so awaitLua returns this second result and not the
        // first one.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(0, awaitLua("requestPermissionResult").optInt("ret"));
    }

    @Test
    public void deviceAndAppQueriesAnswer() {
        // The clipboard write is posted to the main thread, hence the idle before reading it.
        NativeAgent.clipboard("invite-42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Locale and currency follow Robolectric's default en_US locale.
        assertEquals("en_US", NativeAgent.getLocaleIdentifier());
        assertEquals("USD", NativeAgent.getCurrencyCode());
        assertEquals(android.os.Build.MODEL, NativeAgent.getDeviceModel());
        assertEquals("com.quatetia.demo", NativeAgent.getAppPackage());
        assertEquals("Game SDK", NativeAgent.getAppName());
        // Free space is available blocks times block size. The test expects 10 blocks × 4096 =
        // 40960, returned as a string.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        assertEquals(String.valueOf(10L * 4096), NativeAgent.getFreeDiskSpace());
    }

    @Test
    public void multiTouchFollowsTheGame() {
        // The setting is applied on the main thread: 0 turns multi-touch off and 1 turns it on.
        NativeAgent.setMultipleTouchEnabled(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.getGLSurfaceView().isMultipleTouchEnabled());
        NativeAgent.setMultipleTouchEnabled(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.getGLSurfaceView().isMultipleTouchEnabled());
    }
}
