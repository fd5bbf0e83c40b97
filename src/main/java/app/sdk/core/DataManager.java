package app.sdk.core;

import android.os.Bundle;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;

import org.json.JSONObject;

/**
 * The session of the regional SDK: the signed-in user (kept as the last user for the next token
 * login), the game's server and role, and the reports that go with them.
 */
public class DataManager {
    private static final String LAST_USER = "last_user";
    private static DataManager instance;

    private SdkUser currentUser;
    private AccountListener accountListener;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void setAccountListener(AccountListener listener) {
        this.accountListener = listener;
    }

    public SdkUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(SdkUser user) {
        this.currentUser = user;
        DeviceInfoCollector.accountId = user == null ? "" : user.getAccountId();
    }

    public SdkUser loadLastUser() {
        String json = PrefsStore.getString(LAST_USER);
        if (json == null) {
            return null;
        }
        try {
            return new SdkUser(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the user for the next start and tells the game. */
    public void handleLoginSuccess(JSONObject data) {
        SdkUser user = new SdkUser(data);
        setCurrentUser(user);
        PrefsStore.putString(LAST_USER, user.toJSONString());
        if (accountListener != null) {
            accountListener.didLoginSuccess(user);
        }
    }

    /** Forgets the user, so the next login shows the dialog again. */
    public void logout() {
        setCurrentUser(null);
        PrefsStore.editor.remove(LAST_USER).apply();
    }

    public String getAccountId() {
        return DeviceInfoCollector.accountId;
    }

    public String getServerId() {
        return DeviceInfoCollector.serverId;
    }

    public String getServerName() {
        return DeviceInfoCollector.serverName;
    }

    public String getRoleId() {
        return DeviceInfoCollector.roleId;
    }

    public String getRoleName() {
        return DeviceInfoCollector.roleName;
    }

    /** A step of the login screens, for the event sink. */
    public void reportStep(String step) {
        trackEvent(step, new Bundle());
    }

    public void trackRegister(SdkUser user) {
        trackEvent("sign_up", userBundle(user));
    }

    public void trackLogin(SdkUser user) {
        trackEvent("login", userBundle(user));
    }

    public void trackPurchase(double value, String currency) {
        EventTracker tracker = ModuleRegistry.getInstance().getEventTrackerModule();
        if (tracker != null) {
            tracker.trackRevenue(value, currency);
        }
    }

    /** The first-open report with what the install referrer stored. */
    public void trackFirstOpen() {
        ApiRequests.trackInstall().start();
    }

    private static Bundle userBundle(SdkUser user) {
        Bundle bundle = new Bundle();
        bundle.putString("accountId", user.getAccountId());
        return bundle;
    }

    private static void trackEvent(String name, Bundle params) {
        EventTracker tracker = ModuleRegistry.getInstance().getEventTrackerModule();
        if (tracker != null) {
            tracker.trackEvent(name, params);
        }
    }
}
