/*
 * Routes payment for this channel to the DongnanyaSDK singleton, whose getInstance() supplies the
 * SDK object on each call; the plugin has no fields, so whatever an order needs lives in that
 * object or in the params.
 */
package com.velrirel.dongnanya;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.params.VelriRelPayParams;
import com.velrirel.pay.VelriRelPayBase;

/**
 * Pay plugin of this channel: forwards the order to the DongnanyaSDK singleton; lifecycle hooks are
 * empty.
 */
public class VelriRelPay extends VelriRelPayBase {
    @Override
    public void pay(VelriRelPayParams data) {
        // The params go to the SDK as they are; nothing here checks or changes a field, so
        // everything the order needs must already be set in data.
        DongnanyaSDK.getInstance().pay(data);
    }

    /**
     * Nothing is set up here, so pay relies on DongnanyaSDK.getInstance() alone.
     */
    @Override
    public void init() {

    }

    @Override
    public void applicationOnCreate(Context context) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
