/*
 * Abstract contract for each crash-report plugin, covering user id, tag, key-value data, channel
 * and version metadata, log lines and exception reports, which VelriRelCrashReportManager forwards
 * to every plugin in its list.
 */
package com.velrirel.crashreport;

import com.velrirel.base.VelriRelPluginBase;

public abstract class VelriRelCrashReportBase extends VelriRelPluginBase {
    public abstract void setUserId(String user);

    public abstract void setTag(String tag);

    public abstract void addValue(String key, String value);

    public abstract void removeValue(String key);

    public abstract void setAppChannel(String channelName);

    public abstract void setAppVersion(String versionName);

    public abstract void printLog(int level, final String tag, final String msg);

    public abstract void reportException(int level, final String message, final String detail,
                                         String extra);

}
