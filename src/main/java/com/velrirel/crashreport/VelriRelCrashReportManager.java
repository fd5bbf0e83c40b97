/*
 * Forwards crash-report calls to every plugin in the inherited pluginList, casting each entry to
 * VelriRelCrashReportBase and passing the arguments on unchanged. All eight methods follow one
 * pattern. A null or empty list is logged at debug level with the plugin type, and the call is
 * dropped. Otherwise the plugins are called in list order inside a single try block. A Throwable
 * from any plugin, including a failed cast, is logged with the method name and ends the loop, so
 * plugins later in the list miss that call.
 */
package com.velrirel.crashreport;

import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.utils.log.VelriRelLog;

public class VelriRelCrashReportManager extends VelriRelPluginManager {
    /**
     * Created lazily by getInstance; the constructor is also public, and a manager built directly
     * has its own pluginList, apart from this one.
     */
    private static VelriRelCrashReportManager instance;

    public VelriRelCrashReportManager() {
        // Names this manager's plugin category; in the methods here it appears only in the
        // no-plugin log message.
        pluginType = "crashreport";
    }

    public static VelriRelCrashReportManager getInstance() {
        if (instance == null) {
            instance = new VelriRelCrashReportManager();
        }
        return instance;
    }

    /**
     * Passes the user id to each plugin in list order.
     */
    public void setUserId(String user) {
        // A null list and an empty list are treated alike: nothing is forwarded and only a debug
        // line is written.
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                // A list entry that does not extend VelriRelCrashReportBase throws
                // ClassCastException here, which the catch below logs.
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.setUserId(user);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "setUserId+++++调用失败+++++");
        }
    }

    public void setTag(String tag) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.setTag(tag);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "setTag+++++调用失败+++++");
        }
    }

    /**
     * Each key and value pair goes to every plugin as given, with no null check; removeValue below
     * sends only the key.
     */
    public void addValue(String key, String value) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.addValue(key, value);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "addValue+++++调用失败+++++");
        }
    }

    public void removeValue(String key) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.removeValue(key);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "removeValue+++++调用失败+++++");
        }
    }

    /**
     * Channel and version names are passed through unchanged, so any format is up to the plugins.
     */
    public void setAppChannel(String channelName) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.setAppChannel(channelName);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "setAppChannel+++++调用失败+++++");
        }
    }

    public void setAppVersion(String versionName) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.setAppVersion(versionName);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "setAppVersion+++++调用失败+++++");
        }
    }

    /**
     * level, tag and msg pass through as given; no filtering by level happens here.
     */
    public void printLog(int level, final String tag, final String msg) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.printLog(level, tag, msg);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "printLog+++++调用失败+++++");
        }
    }

    /**
     * extra is forwarded alongside message and detail with no checks, so null values reach the
     * plugins as null.
     */
    public void reportException(int level, final String message, final String detail,
                                String extra) {
        if (this.pluginList == null || this.pluginList.isEmpty()) {
            VelriRelLog.getInstance().d(
                    "Could not find a plugin,type=" + pluginType);
            return;
        }
        try {
            for (int i = 0; i < this.pluginList.size(); i++) {
                VelriRelCrashReportBase plugin = (VelriRelCrashReportBase) this.pluginList
                        .get(i);
                plugin.reportException(level, message, detail, extra);
            }
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "reportException+++++调用失败+++++");
        }
    }
}
