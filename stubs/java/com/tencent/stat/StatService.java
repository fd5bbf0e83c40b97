/* Stand-in for Tencent MTA analytics (not the real library), written from what MTAStatSDK calls. */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** Logs each custom event and keeps it in {@link #events} as "name {props}"; events before the start are dropped. */
public class StatService {
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static String appKey;

    public static void setContext(Context context) {
    }

    public static boolean startStatService(Context context, String key, String version) throws MtaSDkException {
        if (key == null || key.isEmpty()) {
            throw new MtaSDkException("MTA app key is empty");
        }
        appKey = key;
        return true;
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (appKey == null) {
            return;
        }
        Log.i("MTA", eventId + " " + properties);
        events.add(eventId + " " + properties);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
