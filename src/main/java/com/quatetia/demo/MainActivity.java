/*
 * Demo screen whose public View handlers each forward one user action to a static QuatetiaSDK
 * call: showing login, asking for storage-read permission, paying with a fixed parameter set, and
 * opening the feedback and cafe views. The permission handler is the only one with logic of its
 * own; the others just call the SDK.
 */
package com.quatetia.demo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.util.permission.PermissionCallback;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onShow(View view) {
        QuatetiaSDK.showLoginView();
    }

    /**
     * Checks the grant locally first, so an already granted permission only shows a toast, and
     * requestPermission is reached only when the permission is missing.
     */
    public void onPermission(View view) {
        //判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "READ_EXTERNAL_STORAGE Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            QuatetiaSDK.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    //用户已赋予该权限
                }

                @Override
                public void onPermissionDenied() {
                    //用户拒绝该权限
                }
            });
        }
    }

    /**
     * Builds a new PaymentParam on each call from constant arguments, so every payment uses the
     * same values.
     */
    private PaymentParam createParam() {
        PaymentParam paymentParam = new PaymentParam(
                "test_in_app_product",
                "100",
                "USD",
                "extra");
        return paymentParam;
    }

    public void onPay(View view) {
        QuatetiaSDK.paymentDefault(createParam());
    }

    public void onFeedback(View view) {
        QuatetiaSDK.showFeedback();
    }

    public void onCafe(View view) {
        QuatetiaSDK.showCafe();
    }
}
