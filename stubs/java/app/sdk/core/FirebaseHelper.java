/* Stand-in for the Firebase Analytics wrapper (not the real service), written from what the SDK calls. */
package app.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Logs each event and keeps it in {@link #events} as "name" or "purchase:value currency". */
public class FirebaseHelper {
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    public static void init(Context appContext) {
        Log.i("FirebaseHelper", "init " + appContext.getPackageName());
    }

    public static void logEvent(String name, Bundle params) {
        Log.i("FirebaseHelper", name + " " + params);
        events.add(name);
    }

    public static void logPurchase(double value, String currency) {
        Log.i("FirebaseHelper", "purchase " + value + " " + currency);
        events.add("purchase:" + value + " " + currency);
    }
}
