/*
 * How the game hears of account changes; DataManager.handleLoginSuccess calls didLoginSuccess with
 * the new user.
 */
package com.quatetia.sdk.interf;

import com.quatetia.sdk.SdkUser;

public interface AccountListener {
    void didLoginSuccess(SdkUser user);

    void didLogout();
}
