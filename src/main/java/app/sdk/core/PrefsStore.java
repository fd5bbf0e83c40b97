/*
 * Wraps one SharedPreferences file in static helpers; the file is named after the app's package
 * and opened in private mode. initPrefs must run before any other method, because the others use
 * the prefs and editor fields directly. Every write goes through one shared editor and is
 * committed with apply, which updates memory at once and writes to disk in the background.
 */
package app.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/*
* PrefsStore: 持久化存储工具
* */
public class PrefsStore {

    public static SharedPreferences.Editor editor;
    public static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public static String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * The value is a boxed Long, so a null value throws when it is unboxed for putLong.
     */
    public static void putLong(String key, Long value) {
        editor.putLong(key, value).apply();
    }

    public static long getLongValue(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 读取存储的json字段
     */
    public static String readJsonField(String name) {
        // The value is read from a fixed key. A missing value, JSON that does not parse or an
        // absent field all give an empty string.
        String jsonValue = getStringOrDefault("agqrasldfserwe", null);
        if (jsonValue == null) {
            return "";
        }
        try {
            return new JSONObject(jsonValue).optString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

}
