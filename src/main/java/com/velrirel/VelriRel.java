/*
 * Runs as a singleton that remembers the activity given to init. For each feature call it stores
 * the game's callback in VelriRelCallbackManager, then calls the matching plugin manager, which
 * later answers through that stored callback. Lifecycle and application hooks go to every manager
 * in the fixed order of managers(). The config is read once, by whichever of init,
 * applicationOnAttach or applicationOnCreate runs first. Payment adds one step: an order id is
 * requested from the server before the pay plugin runs.
 */
package com.velrirel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.adtrack.VelriRelAdTrackManager;
import com.velrirel.analytics.VelriRelAnalyticsManager;
import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.callback.PayOrderCallback;
import com.velrirel.callback.VelriRelBindGuestCallback;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.callback.VelriRelCitationCodeGenCallback;
import com.velrirel.callback.VelriRelCitationCodeLoginCallback;
import com.velrirel.callback.VelriRelExitCallback;
import com.velrirel.callback.VelriRelInitCallback;
import com.velrirel.callback.VelriRelLoginCallback;
import com.velrirel.callback.VelriRelLogoutCallback;
import com.velrirel.callback.VelriRelPayCallback;
import com.velrirel.callback.VelriRelShareCallback;
import com.velrirel.callback.VelriRelTranslateCallback;
import com.velrirel.crashreport.VelriRelCrashReportManager;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.params.VelriRelShareParams;
import com.velrirel.params.VelriRelTranslateParams;
import com.velrirel.pay.VelriRelPayManager;
import com.velrirel.push.VelriRelPushManager;
import com.velrirel.server.VelriRelSeverApi;
import com.velrirel.server.VelriRelURLManager;
import com.velrirel.share.VelriRelShareManager;
import com.velrirel.user.VelriRelUserManager;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.permission.PermissionUtil;

import java.util.Map;

/**
 * The SDK core behind TopSDKAPI: keeps the game's activity, loads the config once and hands each
 * call to the plugin manager of its kind, storing the callback first.
 */
public class VelriRel {
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static VelriRel instance;

    /**
     * Null until init runs, so getContext and getDeviceUDID called before init see no activity.
     */
    private Activity context;

    public static VelriRel getInstance() {
        if (instance == null) {
            instance = new VelriRel();
        }
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    /** Every manager; the user manager last, so the other plugins are ready when it answers init. */
    private VelriRelPluginManager[] managers() {
        // A new array is built on each call, but its elements are the managers' own singletons. A
        // manager added to this list takes part in init, every lifecycle hook, the application
        // hooks and setPluginParams.
        return new VelriRelPluginManager[]{VelriRelPayManager.getInstance(), VelriRelAnalyticsManager.getInstance(),
                VelriRelCrashReportManager.getInstance(), VelriRelPushManager.getInstance(),
                VelriRelShareManager.getInstance(), VelriRelAdTrackManager.getInstance(),
                VelriRelUserManager.getInstance()};
    }

    private void loadConfig(Context context) {
        // The config counts as loaded once getPlugins returns non-null, so only the first of the
        // three callers reads it. If plugins are still null after a read, the next call tries
        // again.
        if (VelriRelConfig.getInstance().getPlugins() == null) {
            VelriRelConfig.getInstance().init(context);
        }
    }

    /**
     * @param url the top server's address without scheme, e.g. "host:port/path"
     */
    public void init(Activity activity, String url, VelriRelInitCallback initCallback, VelriRelLogoutCallback logoutCallback) {
        // The activity is stored first, so plugins that call getContext during their own init see
        // it.
        this.context = activity;
        // Callbacks are stored before any manager's init, because a manager may answer init or
        // logout while its init call is still running.
        VelriRelCallbackManager.getInstance().setInitCallback(initCallback);
        VelriRelCallbackManager.getInstance().setLogoutCallback(logoutCallback);
        // The address is set before the config and plugin init, so requests sent during init
        // already use it.
        VelriRelURLManager.getInstance().initUrl(url);
        loadConfig(activity);
        for (VelriRelPluginManager manager : managers()) {
            manager.init();
        }
    }

    public void setUrl(String url) {
        // Replaces the server address; only requests made after this call use the new one.
        VelriRelURLManager.getInstance().initUrl(url);
    }

    public void applicationOnAttach(Context context) {
        // The application hooks load the config themselves, because they can run before the game's
        // activity exists and before init.
        loadConfig(context);
        for (VelriRelPluginManager manager : managers()) {
            manager.applicationOnAttach(context);
        }
    }

    public void applicationOnCreate(Context context) {
        loadConfig(context);
        for (VelriRelPluginManager manager : managers()) {
            manager.applicationOnCreate(context);
        }
    }

    public void setPluginParams(String pluginName, Map<String, String> params) {
        for (VelriRelPluginManager manager : managers()) {
            // The first manager that accepts the plugin name ends the search, so later managers
            // never see these params. If no manager accepts the name, the params are dropped.
            if (manager.setPluginParams(pluginName, params)) {
                return;
            }
        }
    }

    public void login(VelriRelLoginCallback callback) {
        // The callback is stored before login starts, because the user manager reports the result
        // through the callback manager.
        VelriRelCallbackManager.getInstance().setLoginCallback(callback);
        VelriRelUserManager.getInstance().login();
    }

    public int getLogoutType() {
        return VelriRelUserManager.getInstance().getLogoutType();
    }

    public void logout() {
        VelriRelUserManager.getInstance().logout();
    }

    public boolean hasGuest() {
        return VelriRelUserManager.getInstance().hasGuest();
    }

    public void bindGuest(VelriRelBindGuestCallback callback) {
        // Same order: the callback is stored first, then the user manager runs the binding.
        VelriRelCallbackManager.getInstance().setBindGuestCallback(callback);
        VelriRelUserManager.getInstance().bindGuest();
    }

    /**
     * Asks the top server for an order id for the logged-in top user, then hands the order to the
     * pay plugin; a failed order request answers the pay callback.
     */
    public void pay(final VelriRelPayParams params, VelriRelPayCallback callback) {
        // The id of the top user already logged in goes into the params before the order request,
        // so both the order and the later payment carry it.
        params.setUserId(VelriRelData.getInstance().getTopUserID());
        // Stored before the order request, so both the failure branch below and the pay plugin
        // answer the same callback.
        VelriRelCallbackManager.getInstance().setPayCallback(callback);
        VelriRelSeverApi.getOrderId(params, new PayOrderCallback() {
            @Override
            public void onGetOrder(int retCode, String result) {
                // Code 0 is success. The same params object then goes to the pay plugin, and
                // result is not read here.
                if (retCode == 0) {
                    VelriRelPayManager.getInstance().pay(params);
                } else {
                    // Any other code reports status 1 with the server's text; for example, retCode
                    // -1 with "timeout" gives callPayCallback(1, "timeout").
                    VelriRelCallbackManager.getInstance().callPayCallback(1, result);
                }
            }
        });
    }

    public int getExitType() {
        return VelriRelUserManager.getInstance().getExitType();
    }

    public void exit(VelriRelExitCallback callback) {
        VelriRelCallbackManager.getInstance().setExitCallback(callback);
        VelriRelUserManager.getInstance().exit();
    }

    /** Called when a plugin confirmed the exit; the game closes itself (NativeAgent.exitGame). */
    public void exitFeedback() {
        // Only writes a debug log line; nothing is shut down here.
        VelriRelLog.getInstance().d("exit confirmed by the channel");
    }

    public boolean hasService() {
        return VelriRelUserManager.getInstance().hasService();
    }

    public void openService() {
        VelriRelUserManager.getInstance().openService();
    }

    public boolean hasToolBar() {
        return VelriRelUserManager.getInstance().hasToolBar();
    }

    public void showToolBar() {
        VelriRelUserManager.getInstance().showToolBar();
    }

    public void hideToolBar() {
        VelriRelUserManager.getInstance().hideToolBar();
    }

    public boolean hasForum() {
        return VelriRelUserManager.getInstance().hasForum();
    }

    public void openForum() {
        VelriRelUserManager.getInstance().openForum();
    }

    public boolean hasCenter() {
        return VelriRelUserManager.getInstance().hasCenter();
    }

    public void openCenter() {
        VelriRelUserManager.getInstance().openCenter();
    }

    public void bindIDCard(boolean isOnline) {
        VelriRelUserManager.getInstance().bindIDCard(isOnline);
    }

    /** No plugin of this SDK offers a push token. */
    public String getPushToken() {
        // Always empty, whatever the push manager holds.
        return "";
    }

    public void getChannelData(String type) {
        // The channel data arrives later through the user manager, not as a return value.
        VelriRelUserManager.getInstance().getChannelData(type);
    }

    public boolean hasTranslate() {
        return VelriRelUserManager.getInstance().hasTranslate();
    }

    public void translateWithText(VelriRelTranslateParams params, VelriRelTranslateCallback callback) {
        // The callback is stored first, so the user manager can answer the translation through it.
        VelriRelCallbackManager.getInstance().setTranslateCallback(callback);
        VelriRelUserManager.getInstance().translateWithText(params);
    }

    public boolean hasCitationCode() {
        return VelriRelUserManager.getInstance().hasCitationCode();
    }

    public void genCitationCode(String from, VelriRelCitationCodeGenCallback callback) {
        VelriRelCallbackManager.getInstance().setCitationCodeGenCallback(callback);
        // The callback is stored first, and the user manager gets only the from value.
        VelriRelUserManager.getInstance().genCitationCode(from);
    }

    public void loginWithCitationCode(String from, String code, VelriRelCitationCodeLoginCallback callback) {
        VelriRelCallbackManager.getInstance().setCitationCodeLoginCallback(callback);
        // The argument order flips here: this method takes from then code, while the user manager
        // takes code then from.
        VelriRelUserManager.getInstance().loginWithCitationCode(code, from);
    }

    public void setUserId(String userId) {
        // Sets the crash-report user id only; the login state in VelriRelData is unchanged.
        VelriRelCrashReportManager.getInstance().setUserId(userId);
    }

    public void setTag(String tag) {
        VelriRelCrashReportManager.getInstance().setTag(tag);
    }

    public void addValue(String key, String value) {
        VelriRelCrashReportManager.getInstance().addValue(key, value);
    }

    public void removeValue(String key) {
        VelriRelCrashReportManager.getInstance().removeValue(key);
    }

    public void setAppChannel(String channel) {
        VelriRelCrashReportManager.getInstance().setAppChannel(channel);
    }

    public void setAppVersion(String version) {
        VelriRelCrashReportManager.getInstance().setAppVersion(version);
    }

    public void printLog(int logLevel, String tag, String log) {
        VelriRelCrashReportManager.getInstance().printLog(logLevel, tag, log);
    }

    public void reportException(int logLevel, String tag, String logInfo, String logException) {
        VelriRelCrashReportManager.getInstance().reportException(logLevel, tag, logInfo, logException);
    }

    public void eventLogin() {
        // The analytics events carry no arguments here; any event data comes from inside the
        // analytics manager.
        VelriRelAnalyticsManager.getInstance().eventLogin();
    }

    public void eventLogout() {
        VelriRelAnalyticsManager.getInstance().eventLogout();
    }

    public void eventCreateRole() {
        VelriRelAnalyticsManager.getInstance().eventCreateRole();
    }

    public void eventExitGame() {
        VelriRelAnalyticsManager.getInstance().eventExitGame();
    }

    public void eventLevelup() {
        VelriRelAnalyticsManager.getInstance().eventLevelup();
    }

    public void eventPay() {
        VelriRelAnalyticsManager.getInstance().eventPay();
    }

    public void eventEconomy(String key, int paySum, float money) {
        VelriRelAnalyticsManager.getInstance().eventEconomy(key, paySum, money);
    }

    public void eventCustom(String msg, Map<String, String> keyValues) {
        VelriRelAnalyticsManager.getInstance().eventCustom(msg, keyValues);
    }

    public void scheduleNotification(String data) {
        // The notification data goes to the push manager as an uninterpreted string.
        VelriRelPushManager.getInstance().scheduleNotification(data);
    }

    public void startPush() {
        VelriRelPushManager.getInstance().startPush();
    }

    public void stopPush() {
        VelriRelPushManager.getInstance().stopPush();
    }

    public void addTags(String... tags) {
        // The varargs arrive as an array and are passed on as one.
        VelriRelPushManager.getInstance().addTags(tags);
    }

    public void removeTags(String... tags) {
        VelriRelPushManager.getInstance().removeTags(tags);
    }

    public void addAlias(String alias) {
        VelriRelPushManager.getInstance().addAlias(alias);
    }

    public void removeAlias(String alias) {
        VelriRelPushManager.getInstance().removeAlias(alias);
    }

    public void shareToWXFriend(VelriRelShareParams params, VelriRelShareCallback callback) {
        // All four share methods overwrite the one stored share callback, so a newer share
        // replaces the callback of one still in progress.
        VelriRelCallbackManager.getInstance().setShareCallback(callback);
        VelriRelShareManager.getInstance().shareToWXFriend(params);
    }

    public void shareToWXTimeline(VelriRelShareParams params, VelriRelShareCallback callback) {
        VelriRelCallbackManager.getInstance().setShareCallback(callback);
        VelriRelShareManager.getInstance().shareToWXTimeline(params);
    }

    public void shareToQQ(VelriRelShareParams params, VelriRelShareCallback callback) {
        VelriRelCallbackManager.getInstance().setShareCallback(callback);
        VelriRelShareManager.getInstance().shareToQQ(params);
    }

    public void shareToQZone(VelriRelShareParams params, VelriRelShareCallback callback) {
        VelriRelCallbackManager.getInstance().setShareCallback(callback);
        VelriRelShareManager.getInstance().shareToQZone(params);
    }

    public void adTrackOnRegister() {
        VelriRelAdTrackManager.getInstance().adTrackOnRegister();
    }

    public void adTrackOnRegister(String ext1, boolean success) {
        VelriRelAdTrackManager.getInstance().adTrackOnRegister(ext1, success);
    }

    public void adTrackOnLoginSuccess() {
        VelriRelAdTrackManager.getInstance().adTrackOnLoginSuccess();
    }

    public void adTrackOnPaymentStart() {
        VelriRelAdTrackManager.getInstance().adTrackOnPaymentStart();
    }

    public void adTrackOnPaymentEnd() {
        VelriRelAdTrackManager.getInstance().adTrackOnPaymentEnd();
    }

    public void sendTransactEvent(String orderNo, int price) {
        // Forwards the order number and integer price to the ad-track manager unchanged.
        VelriRelAdTrackManager.getInstance().sendTransactEvent(orderNo, price);
    }

    public void adTrackOnCustomEvent(String key, String value) {
        VelriRelAdTrackManager.getInstance().adTrackOnCustomEvent(key, value);
    }

    public void adTrackOnExit() {
        VelriRelAdTrackManager.getInstance().adTrackOnExit();
    }

    public void onCreate() {
        // The game's activity must call these hooks itself. Each one fans out to every manager in
        // managers() order, which puts the user manager last.
        for (VelriRelPluginManager manager : managers()) {
            manager.onCreate();
        }
    }

    public void onStart() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onStart();
        }
    }

    public void onPause() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onPause();
        }
    }

    public void onResume() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onResume();
        }
    }

    public void onStop() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onStop();
        }
    }

    public void onDestroy() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onDestroy();
        }
    }

    public void onRestart() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onRestart();
        }
    }

    public void onFinish() {
        for (VelriRelPluginManager manager : managers()) {
            manager.onFinish();
        }
    }

    public void onNewIntent(Intent intent) {
        for (VelriRelPluginManager manager : managers()) {
            manager.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every manager receives every activity result, whatever its request code.
        for (VelriRelPluginManager manager : managers()) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (VelriRelPluginManager manager : managers()) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (VelriRelPluginManager manager : managers()) {
            manager.onSaveInstanceState(outState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other hooks, permission results go only to the user and ad-track managers and
        // then to PermissionUtil, in that order.
        VelriRelUserManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        VelriRelAdTrackManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String getDeviceUDID() {
        // Uses the activity from init, so it runs only after init has set one.
        return VelriRelUtil.getDeviceID(context);
    }

    public String getPlatformID() {
        // These three values come from the config that loadConfig read.
        return VelriRelConfig.getInstance().getPlatform();
    }

    public String getChannelID() {
        return VelriRelConfig.getInstance().getChannel();
    }

    public String getAdCode() {
        return VelriRelConfig.getInstance().getAdCode();
    }
}
