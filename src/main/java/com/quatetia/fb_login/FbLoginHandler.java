/*
 * Wires Facebook login and event logging into the module registry once the registry signals start.
 * The static block registers a lifecycle listener. Its onStart initializes the Facebook manager
 * with the app ID read from the stored JSON field "FBid", then registers a handler under the
 * Facebook login type. That handler either runs a login that reports back through a PayCallback or
 * starts a plain read-permissions login. It also hands activity results and events to the Facebook
 * manager.
 */
package com.quatetia.fb_login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.core.ActivityCallbacks;
import app.sdk.core.ActivityTracker;
import app.sdk.core.FacebookManager;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.PayCallback;
import app.sdk.core.PrefsStore;
import app.sdk.core.ProgressCallback;

import java.util.HashMap;
import java.util.Map;

/** Facebook 登录模块处理器，向 ModuleRegistry 注册登录相关回调。 */
public class FbLoginHandler {

  static {
    // Runs once, when the class is first loaded; nothing else here happens until the registry
    // calls onStart.
    ModuleRegistry.getInstance().addLifecycleListener(new ProgressCallback() {
      @Override
      public void onStart() {
        // init runs before initCallback, so the manager already holds its app ID by the time the
        // login handler becomes reachable.
        init(ActivityTracker.getApplication());
        initCallback();
      }

      @Override
      public void onFinish() {
      }
    });
  }

  /** 上报事件 */
  public static void event(String eventName, Bundle bundle) {
    FacebookManager.getInstance().logEvent(eventName, bundle);
  }

  /** 初始化 Facebook */
  public static void init(Application application) {
    FacebookManager.getInstance().init(application, PrefsStore.readJsonField("FBid"));
  }

  /** 注册 Facebook 登录处理器 */
  public static void initCallback() {
    ModuleRegistry.getInstance().putHandler(FacebookManager.fbLoginType, new ActivityCallbacks() {
      @Override
      public void onActivityReadyWith(Activity activity, PayCallback callback) {
        // With a callback the outcome is reported to the caller; the plain variant below starts
        // the login but reports nothing back here.
        login(activity, callback);
      }

      @Override
      public void onActivityReady(Activity activity) {
        loginReal(activity);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login's result comes back through the hosting activity, so it is handed on to the
        // Facebook manager for the login started above.
        FbLoginHandler.onActivityResult(requestCode, resultCode, data);
      }

      @Override
      public void onEvent(String eventName, Bundle bundle) {
        FbLoginHandler.event(eventName, bundle);
      }
    });
  }

  /** 发起 Facebook 登录并回调结果 */
  public static void login(Activity activity, final PayCallback callback) {
    FacebookManager.getInstance().loginWithCallback(activity, new FacebookManager.FacebookLoginCallback() {
      @Override
      public void onSuccess(String token, String id) {
        // Success becomes a map with exactly the keys "token" and "id", values passed through
        // unchanged (HashMap also accepts nulls).
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        data.put("id", id);
        callback.onSuccess(data);
      }

      @Override
      public void onCancel() {
        callback.onCancel();
      }

      @Override
      public void onFailure(String error) {
        // The failure message is forwarded as-is to the PayCallback's onError.
        callback.onError(error);
      }
    });
  }

  /** 触发 Facebook 登录 */
  public static void loginReal(Activity activity) {
    FacebookManager.getInstance().loginWithReadPermissions(activity);
  }

  /** 转发 Activity 结果 */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }
}
