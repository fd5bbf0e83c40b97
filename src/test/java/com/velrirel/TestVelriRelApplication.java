package com.velrirel;

import testsupport.Servers;

/**
 * Robolectric's stand-in for VelriRelApplication (found by its "Test" name): the server stand-ins
 * are up before the application starts the SDK.
 */
public class TestVelriRelApplication extends VelriRelApplication {
    @Override
    public void onCreate() {
        Servers.topUrl();
        super.onCreate();
    }
}
