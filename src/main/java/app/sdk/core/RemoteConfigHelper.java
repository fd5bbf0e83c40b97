/*
 * Fetches and activates Firebase Remote Config with a default of false for spend_android. When the
 * fetch activates new values and that flag is on, it logs a prediction_payer analytics event.
 */
package app.sdk.core;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class RemoteConfigHelper {

    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The default keeps spend_android false until a fetched value says otherwise.
        HashMap<String, Object> defaultConfig = new HashMap<>();
        defaultConfig.put("spend_android", false);
        firebaseRemoteConfig.setDefaultsAsync(defaultConfig);

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Boolean updated = task.getResult();
                            Logger.logLong("Config params updated: " + updated);
                            // getResult is true only when newly fetched values were activated; if
                            // the fetched config matches the active one, it is false and no event
                            // is logged even when the flag is true.
                            if (updated != null && updated) {
                                boolean spend = firebaseRemoteConfig.getBoolean("spend_android");
                                Logger.logLong("Config params updated for test1: " + spend);
                                if (spend) {
                                    FirebaseHelper.logEvent("prediction_payer", new Bundle());
                                }
                            }
                        } else {
                            // A failed fetch is only logged, and no event is sent.
                            Logger.logLong("Firebase Remote Config Fetch failed");
                        }
                    }
                });
    }
}
