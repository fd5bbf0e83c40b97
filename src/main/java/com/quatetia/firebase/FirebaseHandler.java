/*
 * Connects Firebase to the module registry when the class loads. A lifecycle listener initializes
 * Firebase with the application context on start and then fetches remote config. An event tracker
 * module sends generic events to Firebase event logging and revenue to purchase logging.
 */
package com.quatetia.firebase;

import android.os.Bundle;

import app.sdk.core.ActivityTracker;
import app.sdk.core.EventTracker;
import app.sdk.core.FirebaseHelper;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.ProgressCallback;
import app.sdk.core.RemoteConfigHelper;

/** Firebase 统计处理器，注册到 ModuleRegistry。 */
public class FirebaseHandler {

  static {
    // 注册 Lifecycle 监听器
    ModuleRegistry.getInstance().addLifecycleListener(new ProgressCallback() {
      @Override
      public void onStart() {
        // Initialization comes first so the remote config fetch runs after Firebase is set up.
        FirebaseHelper.init(ActivityTracker.getApplicationContext());
        RemoteConfigHelper.fetchRemoteConfig();
      }

      @Override
      public void onFinish() {
      }
    });

    // 注册事件追踪模块
    ModuleRegistry.getInstance().setEventTrackerModule(new EventTracker() {
      @Override
      public void trackEvent(String name, Bundle params) {
        FirebaseHelper.logEvent(name, params);
      }

      @Override
      public void trackRevenue(double value, String currency) {
        FirebaseHelper.logPurchase(value, currency);
      }
    });
  }
}
