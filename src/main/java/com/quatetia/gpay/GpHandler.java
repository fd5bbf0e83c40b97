/*
 * Registers Google Play billing with the module registry when the class loads: a payment channel
 * under GoogleIabHelper.iabType, a report module and an init callback. Each delegates to the
 * GoogleIabHelper singleton, so all three share one billing state. Purchases go through
 * startPurchase, and the channel reports its readiness from the helper.
 */
package com.quatetia.gpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import app.sdk.core.CancelListener;
import app.sdk.core.GoogleIabHelper;
import app.sdk.core.InitCallback;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.PaymentChannel;

/** Google Play 计费处理器，注册到 ModuleRegistry。 */
public class GpHandler {

  static {
    // 注册 Google Play 支付渠道
    ModuleRegistry.getInstance().putProvider(GoogleIabHelper.iabType, new PaymentChannel() {
      // In this channel, init starts the billing flow, and connect below opens the billing
      // connection.
      @Override
      public void initChannel(Activity activity) {
        GoogleIabHelper.getInstance().launchBillingFlow(activity);
      }

      // This channel does nothing with activity results; the listener set below is handed to the
      // helper instead.
      @Override
      public void onChannelResult(int requestCode, int resultCode, Intent data) {
      }

      @Override
      public void connect() {
        GoogleIabHelper.getInstance().startConnection();
      }

      @Override
      public boolean isReady() {
        // Readiness comes straight from the helper, so callers can check it before calling pay.
        return GoogleIabHelper.getInstance().isBillingReady();
      }

      @Override
      public void pay(PaymentParam payParam) {
        GoogleIabHelper.getInstance().startPurchase(payParam);
      }

      @Override
      public void setPaymentListener(com.quatetia.sdk.interf.PaymentListener listener) {
        GoogleIabHelper.getInstance().setPaymentListener(listener);
      }

      @Override
      public String getChannelId() {
        // Fixed identifier for this channel, independent of the registry key iabType.
        return "google-play";
      }
    });

    // 注册报告模块
    ModuleRegistry.getInstance().setReportModule(new CancelListener() {
      @Override
      public void onComplete() {
        // When the report module completes, the helper restores any pending gift.
        GoogleIabHelper.getInstance().restorePendingGift();
      }
    });

    // 在 SDK 初始化时检查未消耗的购买
    ModuleRegistry.getInstance().addInitCallback(new InitCallback() {
      @Override
      public void onInit(Context context) {
        // Leftover purchases are checked on SDK init; the supplied context is not used.
        GoogleIabHelper.getInstance().checkUnconsumedPurchases();
      }
    });
  }
}
