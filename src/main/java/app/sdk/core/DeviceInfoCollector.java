/*
 * Keeps the session's app, account, server and role ids as static strings that SdkManager and
 * DataManager overwrite as the game reports them. collectDeviceInfo builds a new map of device
 * facts from DeviceInfo on each call.
 */
package app.sdk.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What every request to the regional server carries: the device's data (from DeviceInfo) and the
 * session's app, account, server and role.
 */
public class DeviceInfoCollector {
    /**
     * Each starts empty, not null. SdkManager.init sets appId, DataManager.setCurrentUser sets
     * accountId (logout puts it back to empty), and the server and role calls of SdkManager set
     * the other four.
     */
    public static String appId = "";
    public static String accountId = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";

    public static Map<String, String> collectDeviceInfo() {
        // This needs ActivityTracker to hold the application context, so call it only after
        // SdkManager.init.
        Context context = ActivityTracker.getApplicationContext();
        Map<String, String> info = new HashMap<String, String>();
        info.put("deviceId", DeviceInfo.getDeviceId(context));
        // String.valueOf turns a non-string value into text. Unwrapped entries keep whatever the
        // getter returns, and HashMap accepts null values.
        info.put("androidId", String.valueOf(DeviceInfo.getAndroidId(context)));
        info.put("adId", DeviceInfo.getAdvertisingIdCompat(context));
        info.put("versionCode", DeviceInfo.getVersionCode(context));
        info.put("versionName", String.valueOf(DeviceInfo.getVersionName(context)));
        info.put("channel", DeviceInfo.getCampaignChannel(context));
        info.put("channelName", DeviceInfo.getChannelName(context));
        info.put("country", String.valueOf(DeviceInfo.getNetworkCountry(context)));
        info.put("screen", DeviceInfo.getScreenSize(context));
        info.put("locale", DeviceInfo.getLocale(context));
        info.put("simOperator", String.valueOf(DeviceInfo.getSimOperator(context)));
        info.put("networkType", String.valueOf(DeviceInfo.getNetworkType(context)));
        info.put("afCampaign", String.valueOf(DeviceInfo.getAfCampaign()));
        info.put("root", String.valueOf(DeviceInfo.getRootState()));
        info.put("platform", "android");
        return info;
    }
}
