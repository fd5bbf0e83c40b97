/*
 * Hands the game's activity to the SDK. After the engine's own onCreate, the native bridge
 * receives the activity, and then the SDK singleton gets onCreate. Every later lifecycle callback,
 * activity result, new intent, configuration change and saved state goes to the same singleton.
 * Permission results go to the bridge's PermissionUtil instead.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.gameapi.TopSDKAPI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.NativeAgent;
import org.cocos2dx.sdk.permission.PermissionUtil;

/**
 * The game's activity: it starts the Lua bridge and the SDK, and hands its lifecycle to the SDK
 * plugins and the permission results to the bridge's permission helper.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the bridge gets the activity first, then the SDK starts. Both follow
        // super.onCreate, which the platform requires before the activity is used.
        NativeAgent.initWithActivity(this);
        TopSDKAPI.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls the superclass first and then forwards the same event to the
        // SDK.
        TopSDKAPI.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TopSDKAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TopSDKAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TopSDKAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TopSDKAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopSDKAPI.getInstance().onDestroy();
    }

    @Override
    public void finish() {
        // The SDK hears of the finish before the superclass acts, unlike the other hooks, which
        // forward after super.
        TopSDKAPI.getInstance().onFinish();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TopSDKAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TopSDKAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TopSDKAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TopSDKAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass call comes first, then the bridge's permission helper, not the SDK
        // singleton, receives the results.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
