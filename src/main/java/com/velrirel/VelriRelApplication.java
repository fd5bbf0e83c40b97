/*
 * Application subclass that tries to install the support-library MultiDex by reflection during
 * attach, then passes the attach and create lifecycle events on to TopSDKAPI.
 */
package com.velrirel;

import android.app.Application;
import android.content.Context;

import com.velrirel.gameapi.TopSDKAPI;
import com.velrirel.utils.log.VelriRelLog;

import java.lang.reflect.Method;

/**
 * SDK自定义Application
 */
@SuppressWarnings("all")
public class VelriRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // The class is looked up by name, so the app still starts when the support MultiDex
            // library is not on the classpath; the failure is only logged.
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            Method install = multiDex.getMethod("install", Context.class);
            install.setAccessible(true);
            install.invoke(null, this);
        } catch (Exception e) {
            VelriRelLog.getInstance().e(e);
        }

        // This runs whether or not the MultiDex install above succeeded.
        TopSDKAPI.getInstance().applicationOnAttach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TopSDKAPI.getInstance().applicationOnCreate(this);
    }

}
