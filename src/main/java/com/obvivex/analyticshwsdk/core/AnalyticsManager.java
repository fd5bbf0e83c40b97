/*
 * Tracks app sessions, activity visits and custom events, stores them in a database, and uploads
 * stored sessions and crashes to a server. init runs once per instance and must come first. It
 * builds the shared AppInfo and the DeviceDetails, starts the TaskManager, fetches the device id,
 * initializes the database, reports stored crashes and installs the crash handler. onResume and
 * onPause bracket each activity visit. onResume opens a session or rolls it over, and onPause
 * records how long the page was shown plus the pause time that the next onResume measures against.
 * Session uploads are guarded by the reporting flag, which SessionReportCallback clears when the
 * request ends.
 */
package com.obvivex.analyticshwsdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.Information;
import com.obvivex.analyticshwsdk.ObtainDeviceidCallback;
import com.obvivex.analyticshwsdk.action.ActionFactory;
import com.obvivex.analyticshwsdk.action.BaseAction;
import com.obvivex.analyticshwsdk.action.HttpClient;
import com.obvivex.analyticshwsdk.data.ActivityRecord;
import com.obvivex.analyticshwsdk.data.CustomEvent;
import com.obvivex.analyticshwsdk.data.Database;
import com.obvivex.analyticshwsdk.data.DeviceDetails;
import com.obvivex.analyticshwsdk.data.DeviceIdProvider;
import com.obvivex.analyticshwsdk.data.MsgPackEncoder;
import com.obvivex.analyticshwsdk.data.SessionRecord;
import com.obvivex.analyticshwsdk.data.TaskManager;
import com.obvivex.analyticshwsdk.util.NetworkUtils;
import com.obvivex.analyticshwsdk.util.SharedPrefs;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsManager {
    private static final int TYPE_SESSION = 1;
    private static final int TYPE_DEVICE = 2;
    private static final int TYPE_EVENT = 3;

    /**
     * Shared across instances: getDeviceInfo creates it lazily, but init always replaces it with a
     * fresh AppInfo.
     */
    static AppInfo info;
    DeviceDetails details;

    /**
     * Null until the first onResume or reportEvent, after which it is replaced only when a session
     * rolls over.
     */
    SessionRecord currentSession;
    ActivityRecord currentActivity;
    /**
     * Wall-clock time of the last matching onPause, or of a rollover; onResume compares it with
     * the session start.
     */
    long lastActivityTime;
    boolean initialized;
    boolean reportEnabled;
    /**
     * True while a session upload is in flight; SessionReportCallback sets it back to false on
     * success and on failure.
     */
    boolean reporting;

    TaskManager taskManager;

    private static final String TAG = "AnalyticsHWSdk";

    Information information;

    /**
     * Returns the shared AppInfo and creates it on the first call that has a non-null context;
     * before that, a null context gives null.
     */
    public static AppInfo getDeviceInfo(Context context) {
        if (info == null && context != null) {
            info = new AppInfo(context);
        }
        return info;
    }

    /**
     * Sends the basic identifiers through action type 0; info and details must already be set by
     * init.
     */
    private void reportAppInfo(Context context) {
        BaseAction action = (BaseAction) ActionFactory.create(context, 0);
        action.prepareParams(info.getAppId(), info.getGroupId(), info.getChannelId(), details.deviceId,
                "null", "", info.getOsType(),
                Build.MODEL, info.getVersionName());
        action.execute();
    }

    private void checkDailyLaunch(Context context) {
        try {
            long todayMillis = System.currentTimeMillis();
            // Integer division gives the UTC day number, e.g. 1,700,000,000,000 ms / 86,400,000 =
            // day 19675.
            long today = todayMillis / 86400000L;
            String cacheDay = SharedPrefs.getValue(context,
                    "activeAppsTime");
            // A missing or empty cache counts as day 0, so the first run always records a daily
            // launch; a value that fails to parse lands in the catch below.
            long lastReportDay = TextUtils.isEmpty(cacheDay) ? 0 : Long.parseLong(cacheDay);
            if (lastReportDay != today) {
                MsgPackEncoder.createDailyLaunch(context);
                Log.i(TAG, "the interval more than one day for launch");
            }
            // Written on every call, so a second launch on the same day sees a match and is
            // skipped.
            SharedPrefs.putValue(context, "activeAppsTime",
                    String.valueOf(today));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportFirstLaunch(Context context) {
        // Any stored value, even an empty one, means the device details were already sent.
        String firstLaunch = SharedPrefs.getValue(context, "firstLaunch");
        if (null != firstLaunch) {
            Log.i(TAG, "device detail has been reported");
        } else {
            BaseAction action = (BaseAction) ActionFactory.create(context, 1);
            MsgPackEncoder encoder = new MsgPackEncoder(info, details);
            encoder.setField(1, details.getDeviceKey());
            action.prepareParams(encoder);
            action.addObserver(new DeviceReportCallback(this, action, context));
            action.execute();
        }
    }

    /**
     * The reporting flag keeps a second upload from starting while one is pending; an empty
     * database clears the pending state instead.
     */
    final void reportPendingSessions(Context context) {
        if (!reporting) {
            //Report Pending Sessions
            MsgPackEncoder encoder = Database.loadSession(info, details);
            if (encoder == null) {
                Log.w(TAG, "session in db is empty, cancel remote task");
                Database.clearPending();
            } else {
                encoder.setField(1, details.getDeviceKey());
                reporting = true;
                // The items are handed to the callback so that, once the upload succeeds, each
                // uploaded session's fields can be written back.
                final List<MsgPackEncoder.SessionItem> items = encoder.getItems();
                BaseAction action = (BaseAction) ActionFactory.create(context, 1);
                action.prepareParams(encoder);
                action.addObserver(new SessionReportCallback(this, action, items));
                action.execute();
            }
        }
    }

    /**
     * Unlike sessions, crash uploads have no in-flight guard, so each call sends whatever the
     * database holds.
     */
    private void reportPendingExceptions(Context context) {
        MsgPackEncoder encoder = Database.loadCrashes(info, details);
        if (encoder == null) {
            Log.w(TAG, "exception in db is empty");
        } else {
            encoder.setField(1, details.getDeviceKey());
            BaseAction action = (BaseAction) ActionFactory.create(context, 1);
            action.prepareParams(encoder);
            action.addObserver(new ExceptionReportCallback(this, action, encoder));
            action.execute();
        }
    }

    private SessionRecord createSession(Context context) {
        SessionRecord s = new SessionRecord();
        s.startTime = System.currentTimeMillis();
        s.sessionId = UUID.randomUUID().toString();
        // 1 when the network is connected, -1 otherwise; elapsedTime starts at 0 and a rollover
        // overwrites it.
        s.networkFlag = NetworkUtils.isConnected(context) ? 1 : -1;
        s.count = 0;
        s.elapsedTime = 0;
        return s;
    }

    public void onResume(Activity activity) {
        AnalyticsEvent.setLoginTimeRecord();

        SessionRecord session = currentSession;
        if (session == null) {
            session = createSession(activity);
            currentSession = session;
            Database.saveSession(session);
        }

        long now = System.currentTimeMillis();
        // Clamps the last pause to the session start, so a fresh session gives a span of 0 instead
        // of a negative one.
        if (lastActivityTime < session.startTime) {
            lastActivityTime = session.startTime;
        }

        long pageDuration = lastActivityTime - session.startTime;
        if (pageDuration < 500) {
            pageDuration = -1000;
        }

        // session ran more than 30 seconds up to the last pause: close it and start a new one
        if (lastActivityTime - session.startTime > 30 * 1000) {
            // Integer division stores whole seconds, e.g. a last pause 45,300 ms after the start
            // gives a duration of 45.
            session.duration = pageDuration / 1000;
            Database.updateSession(session);
            // The new session records the time since the old session began, measured up to this
            // resume.
            long elapsed = now - session.startTime;
            session = createSession(activity);
            currentSession = session;
            session.elapsedTime = elapsed;
            Database.saveSession(session);
            // Resetting to now makes the next rollover check measure from this resume, not from
            // the old pause.
            lastActivityTime = now;
        }

        // The page shown before becomes the new record's referrer; the first page of the process
        // gets "".
        String previousActivity = currentActivity == null ? "" : currentActivity.activityName;
        currentActivity = new ActivityRecord();
        currentActivity.activityName = activity.getLocalClassName();
        currentActivity.sessionId = session.sessionId;
        currentActivity.startTime = now;
        currentActivity.duration = 0;
        currentActivity.previousActivity = previousActivity;
        // Monotonic clock kept alongside the wall-clock start, so the two stay independent of
        // clock changes.
        currentActivity.startElapsed = SystemClock.elapsedRealtime();
        Database.saveActivity(currentActivity);
    }

    /**
     * Any exception from the provider or the callback is swallowed, so the callback may never be
     * called.
     */
    public void obtainDeviceId(Context context, ObtainDeviceidCallback callback) {
        try {
            String did = DeviceIdProvider.getDeviceId(context);
            if (callback != null) {
                callback.onReceived(did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppVersion(Context context, String versionName) {
        // Name and code both receive the same string; an AppInfo created here before init is
        // replaced when init runs, and these values go with it.
        AnalyticsManager.getDeviceInfo(context).setVersionName(versionName);
        AnalyticsManager.getDeviceInfo(context).setVersionCode(versionName);
    }

    public void reportEvent(Context context, String category, String label,
                            Map<String, Object> map) {
        // Gives the event a session id even when no activity has resumed yet.
        if (currentSession == null) {
            currentSession = createSession(context);
            Database.saveSession(currentSession);
        }
        CustomEvent event = new CustomEvent();
        event.category = category;
        event.label = label;
        event.params = map;
        event.timestamp = System.currentTimeMillis();
        event.sessionId = currentSession.sessionId;
        Database.saveEvent(event);
    }

    /**
     * Guarded by initialized, so only the first call per instance takes effect and later arguments
     * are ignored.
     */
    public void init(Context context, String appId, String channelId, String groupId) {
        if (!initialized) {
            HttpClient.setServerLocale(AnalyticsHWSdk.getServiceLocale());
            Context applicationContext = context.getApplicationContext();
            //record Daily Launch
            checkDailyLaunch(applicationContext);

            info = new AppInfo(applicationContext);

            // sdk info
            info.setLibVersion(1);
            info.setLibSubVersion(3);
            info.setLibEndVersion(2);

            // A null or empty argument keeps the value read from the manifest metadata.
            if (null != appId && !"".equals(appId)) {
                info.setAppId(appId);
            }
            if (null != channelId && !"".equals(channelId)) {
                info.setChannelId(channelId);
            }
            if (null != groupId && !"".equals(groupId)) {
                info.setGroupId(groupId);
            }
            info.logInfo();

            // Must come before the reports below, which read details.
            details = new DeviceDetails(applicationContext);
            DeviceIdProvider.collectDetails(applicationContext, details);

            taskManager = TaskManager.getInstance(applicationContext);
            taskManager.start();

            obtainDeviceId(applicationContext, new DeviceIdCallback(this));

            // The database is initialized before reportPendingExceptions reads crashes from it.
            Database.init(applicationContext, new DatabaseInitCallback(this, applicationContext));
            reportPendingExceptions(applicationContext);
            CrashHandler crashHandler = CrashHandler.getInstance(applicationContext);
            // The handler needs this AppInfo to stamp crash records with the version code.
            crashHandler.setDeviceInfo(info);

            // Set last, so an exception thrown above leaves the flag false and a later call
            // retries the whole setup.
            initialized = true;
        }
    }

    /**
     * The Boolean is unboxed, so null throws. Only true triggers clear and flush; false just
     * records the flag that SessionReportCallback checks after a successful upload.
     */
    public void setReportEnabled(Boolean enabled) {
        reportEnabled = enabled;
        if (reportEnabled) {
            Database.clearPending();
            Database.flushPending();
        }
    }

    /**
     * Built once and cached; it reads info and details, so it needs init first. Any exception
     * returns null.
     */
    public Information getInformation(Context context) {
        try {
            if (null != information) {
                return information;
            } else {
                information = new Information();
                information.putData("deviceId", DeviceIdProvider.getDeviceId(context));
                information.putData("deviceType", info.getOsType());
                information.putData("deviceVersionCode", details.versionCode);
                information.putData("deviceOS", "android");
                information.putData("deviceMobile", details.mobile);
                information.putData("deviceOsVer", details.osVersion);
                information.putData("devicePixel", details.pixel);
                // Network type 0 is reported as "wifi"; any other type reports its network name.
                information.putData("deviceNetwork", details.networkType == 0 ? "wifi" : details.networkName);
                information.putData("deviceCarrier", details.carrier);

                information.putData("appVersionName", info.getVersionName());
                information.putData("appVersionCode", info.getVersionCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this.information;
    }

    /**
     * Records how long the given activity was shown.
     *
     * @param activity current activity.
     */
    public void onPause(Activity activity) {
        // Logs the session out on every pause, even one that does not match the current activity.
        AnalyticsEvent.logout(activity, new AnalyticsEvent.LoginInfo());

        // Only a pause for the activity seen in the last onResume is recorded; otherwise
        // lastActivityTime stays unchanged.
        if (currentActivity != null && activity.getLocalClassName().equals(
                currentActivity.activityName)) {
            long now = System.currentTimeMillis();
            // Duration in milliseconds, narrowed to int.
            currentActivity.duration = (int) (now - currentActivity.startTime);
            Database.updateActivity(currentActivity);
            // The next onResume compares this time against the session start to decide on a
            // rollover.
            lastActivityTime = now;
        } else {
            Log.e(TAG, "did you forget to call onResume or onPause? " +
                    activity.getLocalClassName());
        }
    }

}
