/*
 * Holds the host app's identity, version and SDK data-version numbers, and serializes them as a
 * Packable record. The constructor reads the install time, package name and version, with a
 * non-empty SdkConfig app version taking priority, plus the app, channel and group ids from
 * manifest metadata. fillDefaults then replaces missing strings, so every string that write emits
 * is non-null unless a setter later passes null. write and getSize must list the same values in
 * the same order, because the size is computed separately from the bytes written. The lib version
 * numbers set by the caller only affect the data-version string.
 */
package com.obvivex.analyticshwsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticshwsdk.SdkConfig;
import com.obvivex.analyticshwsdk.data.DataOutput;
import com.obvivex.analyticshwsdk.data.Packable;

import java.io.IOException;

public class AppInfo implements Packable {
    private static final String TAG = "AnalyticsHWSdk";
    private int libVersion;
    private int libSubVersion;
    private int libEndVersion;

    private String appId;
    private String channelId;
    @Deprecated
    private String groupId;

    private String packageName;
    private long startTime;
    private String versionName;
    private String versionCode;
    private String dataType = "1";
    private long firstInstallTime;
    private boolean isFirstLaunch;
    private long uptime;
    private long elapsedTime;
    private String extra;
    private String osType;

    /**
     * Meta-data keys looked up in the application's manifest entries.
     */
    private static final String APP_ID_META_KEY = "OBVIVEX_HW_APP_ID";
    private static final String GROUP_ID_META_KEY = "OBVIVEX_HW_GROUP_ID";
    private static final String CHANNEL_ID_META_KEY = "OBVIVEX_HW_CHANNEL_ID";

    public AppInfo(Context context) {
        init(context);
        fillDefaults();
    }

    /**
     * Gives null when the bundle is missing or lacks the key; any other value goes through
     * String.valueOf, so an integer meta value 123 becomes "123".
     */
    private String getMetaString(Bundle metaData, String key) {
        String result = null;
        if (metaData != null && metaData.containsKey(key)) {
            Object obj = metaData.get(key);
            result = String.valueOf(obj);
        }
        return result;
    }

    /**
     * Returns 0 for anything that doesn't parse as an int, e.g. "1.3" or null; 3 and "3" both give
     * 3.
     */
    private int parseInt(Object o) {
        int value = 0;
        try {
            value = Integer.parseInt(String.valueOf(o));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * If the package lookup fails, the remaining fields stay null, including appId, which
     * fillDefaults does not fill.
     */
    public void init(Context context) {
        try {
            firstInstallTime = getFirstInstallTime(context);
            packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // Use value in config if the value is set from config.
            if (SdkConfig.getInstance().getAppVersion() != null &&
                    !SdkConfig.getInstance().getAppVersion().equals("")) {
                // Get app version from config.
                this.versionName = SdkConfig.getInstance().getAppVersion();
                this.versionCode = SdkConfig.getInstance().getAppVersion();
            } else {
                // Get app version from app.
                this.versionName = info.versionName;
                // The integer version code is stored as a string, e.g. 42 becomes "42".
                this.versionCode = String.valueOf(info.versionCode);
            }
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            appId = getMetaString(metaData, APP_ID_META_KEY);
            channelId = getMetaString(metaData, CHANNEL_ID_META_KEY);
            groupId = getMetaString(metaData, GROUP_ID_META_KEY);
            osType = "1";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // 12 is the number of values that follow; it must change if a field is added or removed.
        out.writeInt(12);
        out.writeString(packageName);
        out.writeString(versionName);
        out.writeString(versionCode);
        // Stays 0 until updateStartTime is called.
        out.writeLong(startTime);
        out.writeString(getDataVersion());
        out.writeString(channelId);

        out.writeBoolean(isFirstLaunch);
        out.writeLong(firstInstallTime);
        out.writeLong(uptime);
        out.writeLong(elapsedTime);
        out.writeString(groupId);
        out.writeString(osType);
    }

    @Override
    public int getSize() {
        // Mirrors write value for value; any field added to one method must be added to the other.
        return DataOutput.sizeOf(12)
                + DataOutput.sizeOf(packageName)
                + DataOutput.sizeOf(versionName)
                + DataOutput.sizeOf(versionCode)
                + DataOutput.sizeOf(startTime)
                + DataOutput.sizeOf(getDataVersion())
                + DataOutput.sizeOf(channelId)
                + DataOutput.sizeOf(isFirstLaunch)
                + DataOutput.sizeOf(firstInstallTime)
                + DataOutput.sizeOf(uptime)
                + DataOutput.sizeOf(elapsedTime)
                + DataOutput.sizeOf(groupId)
                + DataOutput.sizeOf(osType);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLibVersion(Object o) {
        this.libVersion = parseInt(o);
    }

    public void setLibSubVersion(Object o) {
        this.libSubVersion = parseInt(o);
    }

    public void setLibEndVersion(Object o) {
        this.libEndVersion = parseInt(o);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns -1 below API 9 or when the lookup throws.
     */
    @SuppressLint("NewApi")
    public long getFirstInstallTime(Context context) {
        long firstInstallTime = -1;
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                firstInstallTime = packageInfo.firstInstallTime;
            }
        } catch (Exception e) {
            // keep -1 when the install time is unavailable
        }
        return firstInstallTime;
    }

    /**
     * groupId defaults to "0" and osType to "1", while the other strings default to ""; appId is
     * left as it is and may stay null.
     */
    public void fillDefaults() {
        if (packageName == null) {
            packageName = "";
        }
        if (versionName == null) {
            versionName = "";
        }
        if (versionCode == null) {
            versionCode = "";
        }
        if (channelId == null) {
            channelId = "";
        }
        if (groupId == null) {
            groupId = "0";
        }
        if (osType == null) {
            osType = "1";
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }


    public void logInfo() {
        // Logs nothing unless debug mode is enabled.
        if (DebugMode.isEnabled()) {
            Log.i(TAG, "libVer is " + libVersion);
            Log.i(TAG, "libSubVer is " + libSubVersion);
            if (libEndVersion >= 0) {
                Log.i(TAG, "libEndVer is " + libEndVersion);
            }
            Log.i(TAG, "appid is " + appId);
            Log.i(TAG, "channelId is " + channelId);
            Log.i(TAG, "groupId is " + groupId);
            Log.i(TAG, "osType is " + osType);
        }
    }

    /**
     * With init's values 1, 3 and 2 this gives "Android_ObviVexAnalyticsData_HW_V1.3.2". A negative
     * end version drops the third part.
     */
    public String getDataVersion() {
        String dataVersion = "Android_ObviVexAnalyticsData_HW_V" + libVersion + "." + libSubVersion;
        if (libEndVersion >= 0) {
            dataVersion = dataVersion + "." + libEndVersion;
        }
        return dataVersion;
    }

    public String getOsType() {
        return osType;
    }

    public int getLibVersion() {
        return libVersion;
    }

    public int getLibSubVersion() {
        return libSubVersion;
    }

    public int getLibEndVersion() {
        return libEndVersion;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
