/*
 * Gathers device, app and network facts as strings for reporting: identifiers, versions, channel
 * names, locale, screen size, carrier, connection type and a root indicator. Several getters
 * swallow failures and return "" instead of throwing. The advertising id and the channel name are
 * cached in static fields, and the derived device id is cached in PrefsStore, so later calls skip
 * the lookups.
 */
package app.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quatetia.sdk.util.EncryptUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.Locale;

public class DeviceInfo {

    public static String advertisingId;
    public static String channelName;

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when no value is stored under this key, so
        // callers can receive null.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getVersionCode(Context context) {
        String version = "";

        try {
            // Concatenation turns the int versionCode into text (42 becomes "42"); any lookup
            // failure leaves "".
            version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getVersionName(Context context) {
        String version = "";

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getCampaignChannel(Context context) {
        // A stored preference value wins even when it is empty; only its absence falls back to the
        // manifest meta-data, where an empty or missing value becomes "other".
        String customerChannelName = PrefsStore.getStringOrDefault("qwradslfkjalser", (String) null);
        if (customerChannelName == null) {
            String str = getMetaString(context, "OKGAME_CAMPAIGN");
            return str == null || str.length() == 0 ? "other" : str;
        }
        return customerChannelName;
    }

    public static String getChannelName(Context context) {
        // The first non-null value read stays cached in the static field for the process,
        // including "", so a stored empty name is never re-read; a null read is retried on the
        // next call.
        if (channelName != null) {
            return channelName;
        }
        if(TextUtils.isEmpty(channelName)) {
            channelName = PrefsStore.readJsonField("customerChannelName");
        }
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    public static String getNetworkCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns the ISO country code of the current telephony network, in lowercase, for example
        // "us".
        return telephonyManager.getNetworkCountryIso();
    }

    public static String getDeviceId(Context context) {
        String deviceId = PrefsStore.getStringOrDefault("akljqwerlewkrjads", "");

        // The id is derived once and persisted, so it stays the same even if the Android id or the
        // advertising id later changes; a failed advertising-id lookup contributes "" to the MD5
        // input.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = EncryptUtil.md5(context.getPackageName() + getAndroidId(context) + getAdvertisingIdCompat(context));
            PrefsStore.putString("akljqwerlewkrjads", deviceId);
        }
        return deviceId;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getAdvertisingId(Context context) {
        // Only a non-empty id is reused from the cache; a null id from Play services is returned
        // without being cached.
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        String id="";
        AdvertisingIdClient.Info ad;
        try {
            // This Play services call blocks, and it throws when made on the main thread; Errors
            // are caught as well as exceptions, so a missing Play services class yields "" instead
            // of a crash.
            ad = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = ad.getId();
            advertisingId = id;
            return id;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAdvertisingIdCompat(Context context) {
        return getAdvertisingId(context);
    }

    public static String getLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        return locale.toString();
    }

    public static String getSimOperator(Context context) {
        String operator = "";

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = tm.getSimState();
        // The operator code is read only when getSimState returns 5; in any other state, or when
        // it returns null, "" is returned.
        if (simState == 5) {
            operator = tm.getSimOperator();
        }
        if (operator == null) {
            operator = "";
        }
        return operator;
    }

    public static Bundle getMetaData(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a missing package also gives null.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {

        String netType = "";
        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return "";
            }
            int nType = networkInfo.getType();
            // For mobile networks the preferred APN's "user" value is returned; without an APN
            // row, "".
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo;
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
                if (cursor != null) {
                    try {
                        // A missing "user" column makes getColumnIndex return -1, so getString
                        // throws and the outer catch leaves "".
                        cursor.moveToFirst();
                        extraInfo = cursor.getString(cursor.getColumnIndex("user"));
                        netType = extraInfo;
                    } finally {
                        cursor.close();
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                // Connection types other than mobile and Wi-Fi leave "", as does any exception in
                // the lookup.
                netType = "WIFI";
            }
        } catch (Exception e) {
        }

        return netType;
    }

    public static String getAfCampaign() {
        return PrefsStore.getStringOrDefault("af_campaign", "");
    }

    public static String getMetaString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        String metaString=null;
        if(metaData!=null)
            metaString=metaData.getString(key);
        if(metaString==null)
            metaString="";

        return metaString;
    }

    public static int getRootState() {
        String tags = Build.TAGS;
        // Returns 1 when Build.TAGS contains both "test-keys" and "dev-keys", or when either
        // listed file exists; otherwise 0.
        return (tags != null && tags.contains("test-keys") && tags.contains("dev-keys")) || new File("/system/app/Superuser.apk").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
    }
}
