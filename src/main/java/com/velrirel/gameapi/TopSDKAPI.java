/*
 * Game code reaches the VelriRel SDK through the one TopSDKAPI object that getInstance returns.
 * Calls cover startup and URL setup, account actions, payment, feature queries, analytics, push,
 * sharing, ad tracking and Android lifecycle hooks. Only two requests, bindIDCard and
 * getChannelData, route their callback through VelriRelCallbackManager. All other callbacks go
 * straight into the matching VelriRel call. The facade keeps no state of its own besides the
 * singleton reference, so every result and side effect comes from VelriRel.
 */
package com.velrirel.gameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrirel.VelriRel;
import com.velrirel.callback.ChannelDataCallback;
import com.velrirel.callback.VelriRelBindGuestCallback;
import com.velrirel.callback.VelriRelBindIDCardCallback;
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
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.params.VelriRelShareParams;
import com.velrirel.params.VelriRelTranslateParams;

import java.util.Map;

/**
 * Facade for game code that forwards each call to VelriRel.getInstance(). Apart from init, setUrl,
 * bindIDCard, getChannelData and isBindIDCard, methods add no checks and pass arguments through
 * unchanged.
 */
public class TopSDKAPI {
    /**
     * Stays null until the first getInstance call and is never cleared afterwards.
     */
    private static TopSDKAPI instance = null;
    /**
     * Private so that getInstance is the only way to obtain the facade.
     */
    private TopSDKAPI() {}

    /**
     * Lazily creates the single facade on first call. There is no synchronization, so two threads
     * racing the first call may each build an instance; every method only delegates to VelriRel, so
     * either instance behaves the same.
     */
    public static TopSDKAPI getInstance() {
        if (null == instance) {
            instance = new TopSDKAPI();
        }
        return instance;
    }

    /**
     * Only the activity is checked here; orientation and both callbacks go to VelriRel as given,
     * even when null. The exception message mentions callbacks but a null callback does not
     * trigger it.
     */
    public void init(Activity context, String orientation, VelriRelInitCallback velriRelInitCallback, VelriRelLogoutCallback iVelriRelLogoutCallback) throws Throwable {
        if (context == null) {
            throw new RuntimeException("The param of context or callback couldnot be null in init method");
        }
        VelriRel.getInstance().init(context, orientation, velriRelInitCallback, iVelriRelLogoutCallback);
    }

    /**
     * 作用        :动态配置服务器地址，为空时忽略
     *
     * @param url :服务器地址
     */
    public void setUrl(String url) {
        // Null or empty input is skipped, so the server address VelriRel already holds stays in
        // effect.
        if (!TextUtils.isEmpty(url)) {
            VelriRel.getInstance().setUrl(url);
        }
    }
    
    /**
     * Forwards the application attach step to VelriRel; the host application passes its context
     * through here.
     */
    public void applicationOnAttach(Context context) {
        VelriRel.getInstance().applicationOnAttach(context);
    }

    /**
     * Unlike init, there is no null check here; the context reaches VelriRel exactly as given.
     */
    public void applicationOnCreate(Context context) {
        VelriRel.getInstance().applicationOnCreate(context);
    }

    /**
     * The plugin name and the map are forwarded untouched; this layer does not check either one
     * for null or empty.
     */
    public void setPluginParams(String pluginName, Map<String, String> params) {
        VelriRel.getInstance().setPluginParams(pluginName, params);
    }

    /**
     * The callback is given straight to VelriRel. It is not registered with
     * VelriRelCallbackManager the way bindIDCard and getChannelData register theirs.
     */
    public void login(VelriRelLoginCallback velriRelLoginCallback) {
        VelriRel.getInstance().login(velriRelLoginCallback);
    }

    /**
     * The int comes back from VelriRel unchanged; this class defines no meaning for its values.
     */
    public int getLogoutType() {
        return VelriRel.getInstance().getLogoutType();
    }

    public void logout() {
        VelriRel.getInstance().logout();
    }

    /**
     * Each has* query here, like hasService, hasToolBar or hasForum, only reports VelriRel's
     * answer. The paired open or show method does not consult it first.
     */
    public boolean hasGuest() {
        return VelriRel.getInstance().hasGuest();
    }

    /**
     * Forwards with the callback attached; no check against hasGuest is done here.
     */
    public void bindGuest(VelriRelBindGuestCallback callback) {
        VelriRel.getInstance().bindGuest(callback);
    }

    /**
     * The params object is passed as is. Its getters already turn many null or empty strings into
     * "", so VelriRel never sees null for those fields.
     */
    public void pay(VelriRelPayParams params, VelriRelPayCallback velriRelPayCallback) {
        VelriRel.getInstance().pay(params, velriRelPayCallback);
    }

    /**
     * The exit type comes straight from VelriRel, just as the logout type does.
     */
    public int getExitType() {
        return VelriRel.getInstance().getExitType();
    }

    public void exit(VelriRelExitCallback velriRelExitCallback) {
        VelriRel.getInstance().exit(velriRelExitCallback);
    }

    public boolean hasService() {
        return VelriRel.getInstance().hasService();
    }

    /**
     * Forwarded even when hasService would return false; any guard belongs to the caller or to
     * VelriRel.
     */
    public void openService() {
        VelriRel.getInstance().openService();
    }

    public boolean hasToolBar() {
        return VelriRel.getInstance().hasToolBar();
    }

    /**
     * showToolBar and hideToolBar forward with no local record of visibility, so calling either
     * one twice is left to VelriRel.
     */
    public void showToolBar() {
        VelriRel.getInstance().showToolBar();
    }

    public void hideToolBar() {
        VelriRel.getInstance().hideToolBar();
    }

    public boolean hasForum() {
        return VelriRel.getInstance().hasForum();
    }

    public void openForum() {
        VelriRel.getInstance().openForum();
    }

    public boolean hasCenter() {
        return VelriRel.getInstance().hasCenter();
    }

    public void openCenter() {
        VelriRel.getInstance().openCenter();
    }

    /**
     * The callback is registered with VelriRelCallbackManager before the request starts, so a result
     * delivered through the manager finds it already set. A later call replaces the registered
     * callback.
     */
    public void bindIDCard(final boolean isOnline,final VelriRelBindIDCardCallback velriRelBindIDCardCallback) {
        VelriRelCallbackManager.getInstance().setBindIDCardCallback(velriRelBindIDCardCallback);
        VelriRel.getInstance().bindIDCard(isOnline);
    }

    /**
     * Returns whatever VelriRel currently holds, with no caching in this class.
     */
    public String getPushToken() {
        return VelriRel.getInstance().getPushToken();
    }

    /**
     * Same order as bindIDCard: the callback is stored in VelriRelCallbackManager first, then the
     * request is sent. Each call overwrites the previously stored callback.
     */
    public void getChannelData(String type, final ChannelDataCallback callback) {
        VelriRelCallbackManager.getInstance().setChannelDataCallback(callback);
        VelriRel.getInstance().getChannelData(type);
    }

    public boolean hasTranslate() {
        return VelriRel.getInstance().hasTranslate();
    }

    /**
     * Params and callback go through together; nothing here checks hasTranslate first.
     */
    public void translateWithText(VelriRelTranslateParams params, VelriRelTranslateCallback callback) {
        VelriRel.getInstance().translateWithText(params, callback);
    }

    public boolean hasCitationCode() {
        return VelriRel.getInstance().hasCitationCode();
    }

    /**
     * Citation-code generation and login both pass their callback directly, and the from string
     * goes through unchanged.
     */
    public void genCitationCode(String from, VelriRelCitationCodeGenCallback callback) {
        VelriRel.getInstance().genCitationCode(from, callback);
    }

    public void loginWithCitationCode(String from, String code, VelriRelCitationCodeLoginCallback callback) {
        VelriRel.getInstance().loginWithCitationCode(from, code, callback);
    }

    /**
     * Setters from here to setAppVersion hand their string to VelriRel with no empty-string
     * filtering, unlike setUrl.
     */
    public void setUserId(String userId) {
        VelriRel.getInstance().setUserId(userId);
    }

    public void setTag(String tag) {
        VelriRel.getInstance().setTag(tag);
    }

    public void addValue(String key, String value) {
        VelriRel.getInstance().addValue(key, value);
    }

    public void removeValue(String key) {
        VelriRel.getInstance().removeValue(key);
    }

    public void setAppChannel(String channel) {
        VelriRel.getInstance().setAppChannel(channel);
    }

    public void setAppVersion(String version) {
        VelriRel.getInstance().setAppVersion(version);
    }

    /**
     * The log level is a plain int and is not range-checked before it is forwarded.
     */
    public void printLog(int logLevel, String tag, String log) {
        VelriRel.getInstance().printLog(logLevel, tag, log);
    }

    public void reportException(int logLevel, String tag, String logInfo, String logException) {
        VelriRel.getInstance().reportException(logLevel, tag, logInfo, logException);
    }

    /**
     * These event calls carry no data; any context they need must already sit inside VelriRel.
     */
    public void eventLogin() {
        VelriRel.getInstance().eventLogin();
    }

    public void eventLogout() {
        VelriRel.getInstance().eventLogout();
    }

    public void eventCreateRole() {
        VelriRel.getInstance().eventCreateRole();
    }

    public void eventExitGame() {
        VelriRel.getInstance().eventExitGame();
    }

    public void eventLevelup() {
        VelriRel.getInstance().eventLevelup();
    }

    public void eventPay() {
        VelriRel.getInstance().eventPay();
    }

    /**
     * paySum as an int and money as a float are forwarded without conversion or rounding.
     */
    public void eventEconomy(String key, int paySum, float money) {
        VelriRel.getInstance().eventEconomy(key, paySum, money);
    }

    /**
     * The message and map are passed as given; this layer does not check the map for null.
     */
    public void eventCustom(String msg, Map<String, String> keyValues){
        VelriRel.getInstance().eventCustom(msg, keyValues);
    }

    /**
     * The notification data is a single string, forwarded without parsing.
     */
    public void scheduleNotification(String data) {
        VelriRel.getInstance().scheduleNotification(data);
    }

    public void startPush() {
        VelriRel.getInstance().startPush();
    }

    public void stopPush() {
        VelriRel.getInstance().stopPush();
    }

    /**
     * The varargs array is handed to VelriRel as is; calling with no arguments passes an empty
     * array, not null.
     */
    public void addTags(String... tags) {
        VelriRel.getInstance().addTags(tags);
    }

    /**
     * Same as addTags: calling with no arguments sends an empty array.
     */
    public void removeTags(String... tags) {
        VelriRel.getInstance().removeTags(tags);
    }

    public void addAlias(String alias) {
       VelriRel.getInstance().addAlias(alias);
    }

    public void removeAlias(String alias) {
        VelriRel.getInstance().removeAlias(alias);
    }

    /**
     * All four share methods take the same params type and differ only in which VelriRel share
     * method they call.
     */
    public void shareToWXFriend(VelriRelShareParams velriRelShareInfo, VelriRelShareCallback callback) {
        VelriRel.getInstance().shareToWXFriend(velriRelShareInfo, callback);
    }

    public void shareToWXTimeline(VelriRelShareParams velriRelShareInfo, VelriRelShareCallback callback) {
        VelriRel.getInstance().shareToWXTimeline(velriRelShareInfo, callback);
    }

    public void shareToQQ(VelriRelShareParams velriRelShareInfo, VelriRelShareCallback callback) {
        VelriRel.getInstance().shareToQQ(velriRelShareInfo, callback);
    }

    public void shareToQZone(VelriRelShareParams velriRelShareInfo, VelriRelShareCallback callback) {
        VelriRel.getInstance().shareToQZone(velriRelShareInfo, callback);
    }

    /**
     * Overload with no arguments; the two-argument version below also passes ext1 and a success
     * flag.
     */
    public void adTrackOnRegister() {
        VelriRel.getInstance().adTrackOnRegister();
    }
    
    public void adTrackOnRegister(String ext1, boolean success){
        VelriRel.getInstance().adTrackOnRegister(ext1, success);
    }

    public void adTrackOnLoginSuccess() {
        VelriRel.getInstance().adTrackOnLoginSuccess();
    }

    public void adTrackOnPaymentStart() {
        VelriRel.getInstance().adTrackOnPaymentStart();
    }

    public void adTrackOnPaymentEnd() {
        VelriRel.getInstance().adTrackOnPaymentEnd();
    }

    /**
     * The order number and an int price go to VelriRel unchanged.
     */
    public void sendTransactEvent(String orderNo, int price) {
        VelriRel.getInstance().sendTransactEvent(orderNo, price);
    }

    public void adTrackOnCustomEvent(String key, String value) {
        VelriRel.getInstance().adTrackOnCustomEvent(key, value);
    }
    
    public void adTrackOnExit(){
    	VelriRel.getInstance().adTrackOnExit();
    }

    /**
     * The lifecycle forwards below take no Activity. The host activity calls each one from its own
     * matching callback.
     */
    public void onCreate() {
        VelriRel.getInstance().onCreate();
    }

    public void onStart() {
        VelriRel.getInstance().onStart();
    }

    public void onPause() {
        VelriRel.getInstance().onPause();
    }

    public void onResume() {
        VelriRel.getInstance().onResume();
    }

    public void onStop() {
        VelriRel.getInstance().onStop();
    }

    public void onDestroy() {
        VelriRel.getInstance().onDestroy();
    }
    
    public void onRestart(){
    	VelriRel.getInstance().onRestart();
    }
    
    public void onFinish(){
    	VelriRel.getInstance().onFinish();
    }

    /**
     * The Intent, request and result codes, configuration, Bundle and permission arrays are passed
     * exactly as Android delivers them.
     */
    public void onNewIntent(Intent intent) {
        VelriRel.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        VelriRel.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        VelriRel.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        VelriRel.getInstance().onSaveInstanceState(outState);
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VelriRel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The identifier getters return VelriRel's values directly, with no empty-string substitution.
     */
    public String getDeviceUDID() {
        return VelriRel.getInstance().getDeviceUDID();
    }

    public String getPlatformID() {
        return VelriRel.getInstance().getPlatformID();
    }

    public String getChannelID() {
        return VelriRel.getInstance().getChannelID();
    }

    public String getAdCode() {
        return VelriRel.getInstance().getAdCode();
    }

    /**
     * Always returns true and does not consult VelriRel, unlike the other query methods.
     */
    public boolean isBindIDCard() {
        return true;
    }
}
