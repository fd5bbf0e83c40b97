/* Stand-in for the Google Play services advertising-id client (not the real library), written from what DeviceInfo calls. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/** One advertising id for this device, made on first use. */
public class AdvertisingIdClient {
    private static String id;

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
