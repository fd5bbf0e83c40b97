/*
 * Same five Application lifecycle hooks as the base package's listener, declared under the
 * callback package with identical signatures.
 */
package com.velrirel.callback;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();
    void onProxyAttachBaseContext(Context base);
    void onProxyConfigurationChanged(Configuration newConfig);
    void onProxyTrimMemory(int level);
    void onProxyTerminate();
}
