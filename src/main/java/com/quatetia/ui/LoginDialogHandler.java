/*
 * Loading this class registers a new LoginFlow as ModuleRegistry's login module.
 */
package com.quatetia.ui;

import app.sdk.core.ModuleRegistry;

public class LoginDialogHandler {
    static {
        ModuleRegistry.getInstance().setLoginModule(new LoginFlow());
    }
    public enum LoginType {
        facebook, google, naver, huawei ,oppo
    }

}
