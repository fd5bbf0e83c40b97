/*
 * Gives a game one static entry point to the SDK: login, account and payment listeners, role and
 * server reports, resource-loading progress, translation, event tracking, logout and payment. The
 * class holds no state. Every method except requestPermission passes its arguments unchanged to
 * the SdkManager singleton, which keeps whatever the later calls rely on.
 */
package com.quatetia.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;

import app.sdk.core.PermissionRequester;
import app.sdk.core.PermissionUtil;
import app.sdk.core.SdkManager;

import java.util.Map;

public class QuatetiaSDK {
    public static void init(Application application, String appId, InitializeListener initListener) {
        assert application != null;
        // TextUtils.isEmpty is true for null as well as "", so either kind of appId throws
        // AssertionError before SdkManager is reached.
        if (TextUtils.isEmpty(appId)) {
            throw new AssertionError();
        } else {
            SdkManager.getInstance().init(application, appId, initListener);
        }
    }

    /**
     * Login display goes through SdkManager.checkPolicy; no view is created here.
     */
    public static void showLoginView() {
        SdkManager.getInstance().checkPolicy();
    }

    public static void setAccountListener(AccountListener listener) {
        SdkManager.getInstance().setAccountListener(listener);
    }

    public static void setPaymentListener(PaymentListener listener) {
        SdkManager.getInstance().setPaymentListener(listener);
    }

    /**
     * Entering the game is reported as openServer with the role's id, name and level.
     */
    public static void enterGame(String roleId, String roleName, int roleLevel) {
        SdkManager.getInstance().openServer(roleId, roleName, roleLevel);
    }

    /**
     * Role creation reaches setRole with id and name only; levels go through enterGame and
     * roleLevelUpgrade.
     */
    public static void createGameRole(String roleId, String roleName) {
        SdkManager.getInstance().setRole(roleId, roleName);
    }

    public static void selectGameServer(String serverId, String serverName) {
        SdkManager.getInstance().selectServer(serverId, serverName);
    }

    public static void roleLevelUpgrade(int roleLevel) {
        SdkManager.getInstance().reportLevelUp(roleLevel);
    }

    public static void showFeedback() {
        SdkManager.getInstance().showFeedback();
    }

    public static void showCafe() {
        SdkManager.getInstance().showCafe();
    }

    public static void requestPermission(Context context, String permission, final PermissionCallback callback) {
        // If the permission is already granted, onPermissionGranted is called at once on the
        // caller's thread and no request is made. Otherwise the PermissionRequester for this
        // context is given the permission and the callback.
        if (PermissionUtil.isGranted(context, permission)) {
            callback.onPermissionGranted();
        } else {
            PermissionRequester.getInstance(context).requestPermission(permission, callback);
        }
    }

    public static void translate(String originalText, String sourceLanguage,String language,TranslationCallback listener){
        SdkManager.getInstance().translate(originalText,sourceLanguage,language,listener);
    }

    /**
     * The event name and value map go through as given; nothing here copies or checks them.
     */
    public static void trackEvent(String appsflyerName, Map<String, Object> values) {
        SdkManager.getInstance().trackEvent(appsflyerName, values);
    }

    public static void onGameResourceLoading(String resourceType, String resourceName, long loadedSize, long totalSize, float progress) {
        // Resource-loading progress is forwarded with all five values unchanged.
        SdkManager.getInstance().reportResourceProgress(resourceType, resourceName, loadedSize, totalSize, progress);
    }

    public static void onGameResourceLoadError(String error) {
        SdkManager.getInstance().reportResourceError(error);
    }

    public static void logout() {
        SdkManager.getInstance().logout();
    }

    /**
     * Default payment passes the PaymentParam straight to startPayment.
     */
    public static void paymentDefault(PaymentParam paymentParam) {
        SdkManager.getInstance().startPayment(paymentParam);
    }
}
