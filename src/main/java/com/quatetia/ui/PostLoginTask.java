/*
 * Completes a login by passing the raw reply data to handleLoginSuccess first. It then tracks a
 * registration when isRegister is 1 and a plain login for any other value, including the 0 that a
 * missing field gives.
 */
package com.quatetia.ui;

import com.quatetia.sdk.SdkUser;

import app.sdk.core.DataManager;

import org.json.JSONObject;

public class PostLoginTask implements Runnable {
    public final SdkUser user;
    public final JSONObject object;

    public PostLoginTask(LoginResponseHandler handler, JSONObject object, SdkUser sdkUser) {
        super();
        this.user = sdkUser;
        this.object = object;
    }

    @Override // java.lang.Runnable
    public void run() {
        DataManager.getInstance().handleLoginSuccess(this.object);
        if (this.user.getIsRegister() == 1) {
            DataManager.getInstance().trackRegister(this.user);
        } else {
            DataManager.getInstance().trackLogin(this.user);
        }
    }
}
