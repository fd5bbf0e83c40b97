/* Stand-in for Firebase Remote Config (not the real library), written from what RemoteConfigHelper calls. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The console's values live in {@link #remoteValues}; fetchAndActivate copies them over the
 * active ones and answers true when that changed anything. Unset keys fall back to the defaults.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** What the remote config console holds; only test code sets it here. */
    public static final Map<String, Object> remoteValues = new HashMap<String, Object>();

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, Object> active = new HashMap<String, Object>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
        return Task.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        synchronized (remoteValues) {
            boolean changed = !active.equals(remoteValues);
            active.clear();
            active.putAll(remoteValues);
            return Task.forResult(changed);
        }
    }

    public boolean getBoolean(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
