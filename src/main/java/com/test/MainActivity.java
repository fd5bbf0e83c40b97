/*
 * Builds a vertical test screen in code with three buttons that call into the SDK singletons.
 * onCreate first runs DongnanyaSDK's application hook and then TopSDKAPI init, and it swallows any
 * Throwable from either so that the buttons still appear. Login goes through DongnanyaSDK, while
 * pay and translate go through TopSDKAPI. Of the callbacks registered here, only the translate
 * result does anything: it is logged.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrirel.callback.VelriRelInitCallback;
import com.velrirel.callback.VelriRelLogoutCallback;
import com.velrirel.callback.VelriRelPayCallback;
import com.velrirel.callback.VelriRelTranslateCallback;
import com.velrirel.dongnanya.DongnanyaSDK;
import com.velrirel.gameapi.TopSDKAPI;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.params.VelriRelTranslateParams;
import com.velrirel.utils.log.VelriRelLog;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        try {
            // Both setup calls share one try block, so if this hook throws, TopSDKAPI init is
            // skipped entirely.
            DongnanyaSDK.getInstance().applicationOnCreate(this);
            // The server address has no scheme. The init, version-check and logout callbacks are
            // all empty, so setup results and failures are never surfaced.
            TopSDKAPI.getInstance().init(this, "203.0.113.10:8080/topserver", new VelriRelInitCallback() {
                @Override
                public void onInitResult(int result, String message) {

                }

                @Override
                public void onCheckVersion(int errorCode, int errorDetailCode, String message) {

                }
            }, new VelriRelLogoutCallback() {
                @Override
                public void onLogoutResult(int result, String message) {

                }
            });
        } catch (Throwable e) {
            // SDK setup failures are ignored so the test UI still shows
        }

        // Buttons are added in the order login, pay, translate, which is their top-to-bottom order
        // in the vertical layout.
        Button button = new Button(MainActivity.this);
        button.setText("login");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        linearLayout.addView(button);
        Button pay = new Button(MainActivity.this);
        pay.setText("pay");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
        linearLayout.addView(pay);
        Button translate = new Button(this);
        translate.setText("translate");
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
        linearLayout.addView(translate);

        // This runs even when SDK setup threw, because the catch above swallows the error.
        setContentView(linearLayout);
    }

    private void login(){

        // No result callback is passed here, so this screen never learns whether login succeeded.
        DongnanyaSDK.getInstance().login();
    }

    private void pay(){

        // Only the price (int 1) and product id are set. The pay callback ignores the result.
        VelriRelPayParams payParams = new VelriRelPayParams();
        payParams.setPrice(1);
        payParams.setProductId("com");
        TopSDKAPI.getInstance().pay(payParams, new VelriRelPayCallback() {
            @Override
            public void onPayResult(int result, String message) {

            }
        });
    }
    private void translate() {
        VelriRelTranslateParams params = new VelriRelTranslateParams();

        params.setSource("");//原语言的语种代码 例如 中文:zh 英文:en
        params.setTarget("en");//需要翻译成什么语言的语种代码
        params.setTextId("11");//文本id
        params.setSourceText("中国I love you こんにちは");//需要翻译的文本

        // Every outcome, success included, is written at error level with its code and message.
        TopSDKAPI.getInstance().translateWithText(params, new VelriRelTranslateCallback() {
            @Override
            public void onTranslateResult(int errorCode, String message) {
                VelriRelLog.getInstance().e("code:"+errorCode+" msg:"+message);
            }
        });

    }
}
