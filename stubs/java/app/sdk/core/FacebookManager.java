/* Stand-in for the Facebook login and events wrapper (a sign-in service, not rebuilt), written from what FbLoginHandler calls. */
package app.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Signs the device's player in at once: the id is this device's Android id, the access token new
 * each time. A login before init, or with no app id, fails.
 */
public class FacebookManager {
    public static String fbLoginType = "FBLogin";
    private static final FacebookManager INSTANCE = new FacebookManager();
    private Application application;
    private String appId;

    public interface FacebookLoginCallback {
        void onSuccess(String token, String id);

        void onCancel();

        void onFailure(String error);
    }

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FacebookManager", name + " " + params);
    }

    public void loginWithCallback(Activity activity, FacebookLoginCallback callback) {
        if (application == null || appId == null || appId.isEmpty()) {
            callback.onFailure("Facebook is not set up with an app id");
            return;
        }
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(UUID.randomUUID().toString(), "fb" + id);
    }

    public void loginWithReadPermissions(Activity activity) {
        activity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
