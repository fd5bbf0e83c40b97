/*
 * Declares five hooks matching Application lifecycle events: base-context attach, create,
 * configuration change, memory trim and terminate.
 */
package com.velrirel.base;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();
    void onProxyAttachBaseContext(Context base);
    void onProxyConfigurationChanged(Configuration newConfig);
    void onProxyTrimMemory(int level);
    void onProxyTerminate();
}
