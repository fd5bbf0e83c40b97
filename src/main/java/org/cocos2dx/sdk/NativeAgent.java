/*
 * Bridges Lua scripts in a Cocos2d-x game to a native game SDK (TopSDKAPI) and to Android services
 * such as alarms, notifications, the clipboard and permissions. The static methods are the entry
 * points that Lua calls. Most of them move onto the UI thread with runOnUiThread before calling
 * the SDK. SDK results come back through AgentCallback, which packs them as JSON and posts them to
 * the GL thread, where the one registered Lua function receives them. All state lives in one
 * lazily created singleton: the activity, the Lua handler id, cached init and version-check
 * results, the push token and the alarm counter. initWithActivity must run first. Events raised
 * before registerScriptHandler are dropped, and initSDK replays the stored results afterwards.
 */
package org.cocos2dx.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.permission.PermissionText;
import org.cocos2dx.sdk.permission.PermissionUtil;
import org.cocos2dx.sdk.permission.TopPermisionRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAgent
{
    /**
     * Set by initWithActivity. Until then it is null, and every method that checks it returns
     * without doing anything.
     */
    private Cocos2dxActivity    _activity           = null;
    /**
     * Id of the registered Lua function. 0 means none is registered, and AgentCallback then drops
     * every event.
     */
    private int                 _scriptHandlerId    = 0;
    /**
     * -1 means no version-check result has arrived yet, so onCheckVersionResult sends nothing
     * while it holds -1.
     */
    private int                 _checkVersionRet    = -1;
    /**
     * Stored with _checkVersionRet by the onCheckVersion callback. It is sent to Lua in place of
     * ret when the check returned 0.
     */
    private int                 _checkVersionType   = 0;
    /**
     * Counter behind the ids and request codes of local notifications. It restarts at 0 on each
     * launch and on cancelAllLocalNotifications.
     */
    private int                 _alarmCount         = 0;
    /**
     * Ad id taken from the last successful login result. It is cleared at the start of every login
     * result and read when a role is created.
     */
    private String              _oppoadid           = "";
    /**
     * Guard that lets initSDK report the init game event at most once while this instance lives.
     */
    private boolean             _sendInitEvent      = false;
    /**
     * -1 until the SDK init callback stores its result. Together with _initDesc, it lets initSDK
     * resend the result to a Lua handler that registered late.
     */
    private int                 _initRet            = -1;
    private String              _initDesc           = "";
    /**
     * Push token cache. getDeviceToken fills it from the SDK when it is null or empty, and
     * deviceToken overwrites it.
     */
    private String              _deviceToken        = "";
    /**
     * Sent as the ret of the NativeAgentVersion event each time a Lua handler registers.
     */
    private int                 _nativeAgentVersion = 7;
    
    private static NativeAgent instance;
    
    /**
     * Creates the instance on first use. Every static entry point reaches the shared state through
     * this method.
     */
    public static NativeAgent getInstance()
    {
        if (instance == null)
        {
            instance = new NativeAgent();
        }
        return instance;
    }
    
    // 在initWithActivity初始化时设置回调入口Activity
    public void setActivity(Cocos2dxActivity activity)
    {
        _activity = activity;
    }
    
    public Cocos2dxActivity getActivity()
    {
        return _activity;
    }
    
    public String getOppoadid()
    {
        return _oppoadid;
    }
    
    public void setOppoadid(String oppoadid)
    {
        _oppoadid = oppoadid;
    }
    
    public int getCheckVersionType()
    {
        return _checkVersionType;
    }
    
    public void setCheckVersionType(int type)
    {
        _checkVersionType = type;
    }
    
    public int getCheckVersionRet()
    {
        return _checkVersionRet;
    }
    
    public void setCheckVersionRet(int ret)
    {
        _checkVersionRet = ret;
    }
    
    public int getNativeAgentVersion()
    {
        return _nativeAgentVersion;
    }
    
    public void setNativeAgentVersion(int version)
    {
        _nativeAgentVersion = version;
    }
    
    public boolean isSendInitEvent()
    {
        return _sendInitEvent;
    }
    
    public void setSendInitEvent(boolean sendInitEvent)
    {
        _sendInitEvent = sendInitEvent;
    }
    
    /**
     * Called from cancelAllLocalNotifications, so the next notification gets id 1 again.
     */
    public void resetAlarmCount()
    {
        _alarmCount = 0;
    }
    
    /**
     * This is not a plain getter: it increments first, so the first call after a reset returns 1
     * and the next returns 2. registerLocalNotification calls it twice per notification.
     */
    public int getAlarmCount()
    {
        ++_alarmCount;
        return _alarmCount;
    }
    
    public int getScriptHandlerId()
    {
        return _scriptHandlerId;
    }
    
    /**
     * Releases the previously held Lua function reference before storing the new id. Passing 0, as
     * unregisterScriptHandler does, frees the old reference and stops all callbacks.
     */
    public void setScriptHandlerId(int handler)
    {
        if (_scriptHandlerId != 0)
        {
            org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction(_scriptHandlerId);
        }
        
        _scriptHandlerId = handler;
    }
    
    /**
     * Asks the SDK for the push token only when the cached value is null or empty. A non-empty
     * token stays cached until setDeviceToken replaces it. The SDK may still return an empty or
     * null token.
     */
    public String getDeviceToken()
    {
        if (_deviceToken == null || _deviceToken.isEmpty())
        {
            _deviceToken = com.velrirel.gameapi.TopSDKAPI.getInstance().getPushToken();
        }
        
        Log.v("NativeAgent", "getDeviceToken token = " + _deviceToken);
        
        return _deviceToken;
    }
    
    public void setDeviceToken(String token)
    {
        _deviceToken = token;
    }
    
    // 检查deviceToken
    public static void onCheckDeviceToken()
    {
        // Sends the token as the param of a DeviceToken event with ret 0. Because getDeviceToken
        // fetches lazily, this may query the SDK first. It runs after SDK init, from initSDK, and
        // whenever a new token arrives.
        getInstance().AgentCallback("DeviceToken", 0, getInstance().getDeviceToken());
    }
    
    // 获取deviceToken
    public static void deviceToken(int ret, String param)
    {
        // ret is ignored. param becomes the cached token even when it is empty, and in that case
        // the next getDeviceToken call queries the SDK again.
        String deviceToken = param;
        Log.v("NativeAgent", "deviceToken = " + deviceToken);
        
        getInstance().setDeviceToken(deviceToken);
        onCheckDeviceToken();
    }
    
    /**
     * Single path from native code to Lua. Every result, whichever thread produced it, is
     * delivered as one JSON string to the registered Lua function.
     */
    public void AgentCallback(final String event, final int ret, final String param)
    {
        Log.v("NativeAgent", "AgentCallback: event = " + event);
        
        // Without a registered handler or an activity, the event is lost rather than queued.
        // initSDK therefore resends init, version and token state once Lua is ready.
        if (_scriptHandlerId != 0 && _activity != null)
        {
            // The Lua function is called on the GL thread, where the Cocos2d-x engine runs, while
            // callers arrive on the UI thread or on SDK callback threads.
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        // For example, a login that returned 0 produces
                        // {"event":"SDKLoginResult","ret":0,"param":"<desc>"}. A null param is
                        // omitted by JSONObject.put.
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("event", event);
                        jsonObj.put("ret",   ret);
                        jsonObj.put("param", param);
                        String jsonStr = jsonObj.toString();
                        
                        Log.v("NativeAgent", "AgentCallback: json = " + jsonStr);
                        
                        // The handler id is read when this runnable runs on the GL thread, not
                        // when AgentCallback queued it.
                        org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_scriptHandlerId, jsonStr);
                    }
                    catch (Exception e)
                    {
                        // A JSON or Lua bridge failure is only printed, and Lua never sees that
                        // event.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Registers the function, then immediately sends a NativeAgentVersion event whose ret carries
     * _nativeAgentVersion (7 unless it was changed) and whose param is empty.
     */
    public static void registerScriptHandler(int funcId)
    {
        Log.v("NativeAgent", "registerScriptHandler");
        
        getInstance().setScriptHandlerId(funcId);
        getInstance().AgentCallback("NativeAgentVersion", getInstance().getNativeAgentVersion(), "");
    }
    
    /**
     * Releases the current Lua function through setScriptHandlerId(0). Later events are dropped
     * until a new handler registers.
     */
    public static void unregisterScriptHandler()
    {
        Log.v("NativeAgent", "unregisterScriptHandler");
        
        getInstance().setScriptHandlerId(0);
    }
    
    /**
     * Passes the URL straight to the SDK singleton. It does not depend on the activity being set.
     */
    public static void setSdkUrl(String url)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().setUrl(url);
    }
    
    public static void reviewApp(String appid)
    {
        return;
    }
    
    /**
     * Copies str to the system clipboard as plain text without a label. The work runs on the UI
     * thread, and nothing happens before initWithActivity.
     */
    public static void clipboard(final String str)
    {
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, str);
                    clipboard.setPrimaryClip(clipData);
                }
            });
        }
    }
    
    /**
     * Reads the application label resource and resolves it to a string. If the label is not a
     * resource (labelRes is 0), or if the activity is still null, the exception is caught and ""
     * is returned.
     */
    public static String getAppName()
    {
        String appName = "";
        
        try
        {
            PackageManager pm = getInstance().getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getInstance().getActivity().getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            appName = getInstance().getActivity().getResources().getString(labelRes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return appName;
    }
    
    /**
     * Returns Build.VERSION.RELEASE, the user-visible Android version string.
     */
    public static String getOSVersion()
    {
        String osVersion = "";
        
        try
        {
            osVersion = android.os.Build.VERSION.RELEASE;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "getOSVersion = " + osVersion);
        
        return osVersion;
    }
    
    /**
     * Joins language and country with an underscore, for example "en" and "US" give "en_US". A
     * locale without a country gives "en_".
     */
    public static String getLocaleIdentifier()
    {
        String localIdent = "";
        
        try
        {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country  = locale.getCountry();
            String lc = language + "_" + country;
            localIdent = lc;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "getLocaleIdentifier = " + localIdent);
        
        return localIdent;
    }

    /**
     * The country part of the default locale, such as "US". It is empty for a language-only
     * locale.
     */
    public static String getCountryCode()
    {
        String country = "";
        
        try
        {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "getCountryCode = " + country);
        
        return country;
    }
    
    /**
     * The language part of the default locale, such as "en".
     */
    public static String getLanguageCode()
    {
        String language = "";
        
        try
        {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "getLanguageCode = " + language);
        
        return language;
    }
    
    /**
     * Same code as getLanguageCode, so both return the same value.
     */
    public static String getPhoneLanguageCode()
    {
        String language = "";
        
        try
        {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "getPhoneLanguageCode = " + language);
        
        return language;
    }
    
    /**
     * Currency.getInstance throws IllegalArgumentException when the default locale has no
     * supported country, for example a language-only locale. The exception is caught and "" is
     * returned.
     */
    public static String getCurrencyCode()
    {
        String currencyCode = "";
        
        try
        {
            Currency currency = Currency.getInstance(Locale.getDefault());
            currencyCode = currency.getCurrencyCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.v("NativeAgent", "currencyCode = " + currencyCode);
        
        return currencyCode;
    }

    /**
     * Returns Build.MODEL.
     */
    public static String getDeviceModel()
    {
        String deviceModel = "";
        
        try
        {
            deviceModel = android.os.Build.MODEL;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        Log.v("NativeAgent", "getDeviceModel model = " + deviceModel);
        
        return deviceModel;
    }
    
    /**
     * Asks the SDK on every call. Nothing is cached here.
     */
    public static String getDeviceId()
    {
        String deviceId = com.velrirel.gameapi.TopSDKAPI.getInstance().getDeviceUDID();
        
        Log.v("NativeAgent", "getDeviceId id = " + deviceId);
        
        return deviceId;
    }
    
    /**
     * Not wrapped in try. Calling it before initWithActivity throws NullPointerException because
     * the activity is null.
     */
    public static String getAppPackage()
    {
        String name = getInstance().getActivity().getPackageName();
        
        Log.v("NativeAgent", "getAppPackage package = " + name);
        
        return name;
    }
    
    public static String getChannelID()
    {
        String value = com.velrirel.gameapi.TopSDKAPI.getInstance().getChannelID();
        
        Log.v("NativeAgent", "getChannelID id = " + value);
        
        return value;
    }
    
    public static String getPlatformID()
    {
        String value = com.velrirel.gameapi.TopSDKAPI.getInstance().getPlatformID();
        
        Log.v("NativeAgent", "getPlatformID id = " + value);
        
        return value;
    }
    
    public static String getAdCode()
    {
        String value = com.velrirel.gameapi.TopSDKAPI.getInstance().getAdCode();
        
        Log.v("NativeAgent", "getAdCode id = " + value);
        
        return value;
    }
    
    /**
     * Free bytes on the external storage volume, computed as available blocks times block size in
     * long arithmetic. For example, 1000 blocks of 4096 bytes give "4096000".
     */
    public static String getFreeDiskSpace()
    {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String value = String.valueOf(availableBlocks * blockSize);
        
        Log.v("NativeAgent", "getFreeDiskSpace space = " + value);
        
        return value;
    }
    
    /**
     * Schedules a one-shot alarm that broadcasts to AlarmReceiver with the title and message after
     * the given number of seconds. The notification is also recorded in SharedPreferences so
     * cancelAllLocalNotifications can find it later.
     */
    @SuppressLint("NewApi")
    public static void registerLocalNotification(int seconds, final String title, final String message)
    {
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            // This id goes into the intent extras and into the preference keys. The request code
            // below comes from a second counter call, so for id n the request code is n + 1.
            int id = getInstance().getAlarmCount();
            
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent intent   = new Intent(activity, AlarmReceiver.class);
            intent.putExtra("title",    title);
            intent.putExtra("msg",      message);
            intent.putExtra("id",       id);
            
            // The 1000L multiplier makes the product long. With int arithmetic, any seconds value
            // above about 2.1 million would overflow. For example, 3600 seconds adds 3,600,000 ms
            // to the current time.
            long startTime  = Calendar.getInstance().getTimeInMillis() + seconds * 1000L;
            // The request code comes from the counter, so each registration gets its own
            // PendingIntent and does not replace an earlier alarm that uses the same intent. The
            // counter starts again at each launch, so a code may still hold a PendingIntent of an
            // earlier launch; FLAG_UPDATE_CURRENT gives it this notification's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, getInstance().getAlarmCount(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze. From API 19,
            // set became inexact, so setExact keeps the time precise. Older devices use set, which
            // is exact on those versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            }
            else
            {
                alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            }
           
            // count holds the latest id, and cancelAllLocalNotifications uses it to know how far
            // to loop. The id_, pushtime_, title_ and msg_ keys keep one record per notification.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("sgs_xgame_push", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("count", id);
            editor.putInt("id_" + id, id);
            editor.putLong("pushtime_" + id, startTime);
            editor.putString("title_" + id, title);
            editor.putString("msg_" + id, message);
            // commit writes synchronously, so the record is on disk before the method returns.
            editor.commit();
        }
    }
    
    /**
     * Clears shown notifications, armed alarms and stored records, and resets the counter so ids
     * start from 1 again. It does nothing before initWithActivity.
     */
    public static void cancelAllLocalNotifications()
    {
        Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            getInstance().resetAlarmCount();
            NotificationManager nm = (NotificationManager)activity.getSystemService(activity.NOTIFICATION_SERVICE);
            // This removes the notifications showing now; the armed alarms are cancelled below.
            nm.cancelAll();
            
            SharedPreferences sharedPreferences = activity.getSharedPreferences("sgs_xgame_push", Context.MODE_PRIVATE);
            // Armed alarms and their PendingIntents are cancelled, so a new registration with the
            // same request code gets new extras: request codes run up to the last id + 1.
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            for (int code = 0, last = sharedPreferences.getInt("count", 0) + 1; code <= last; code++)
            {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, code, new Intent(activity, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null)
                {
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                }
            }
            // The preferences are cleared only after the loop, because the loop bound reads
            // "count" from them.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
    }
    
    public static void setApplicationIconBadgeNumber(int number)
    {
        return;
    }
    
    /**
     * Shows DownloadApk's dialog for the given URL on the UI thread. It does nothing while the
     * activity is null.
     */
    public static void downloadApk(final String url)
    {
        Log.v("NativeAgent", "downloadApk");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    DownloadApk downloader = new DownloadApk(activity, url);
                    downloader.showDownloadDialog();
                }
            });
        }
    }
    
    /**
     * Must be called with a non-null activity before any other bridge method that needs one; a
     * null activity throws here. SDK initialisation itself runs later on the UI thread.
     */
    public static void initWithActivity(final Cocos2dxActivity activity)
    {
        Log.v("NativeAgent", "initWithActivity");
        
        // The activity is stored before init starts, so AgentCallback can post results from the
        // SDK callbacks.
        getInstance().setActivity(activity);
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    String TOP_SERVER_URL = "sdk.example/server";
                    // Init reports through two callbacks. The version check and init result are
                    // stored here so initSDK can replay them, and the logout callback forwards
                    // each logout to Lua.
                    com.velrirel.gameapi.TopSDKAPI.getInstance().init(activity, TOP_SERVER_URL, 
                            new com.velrirel.callback.VelriRelInitCallback()
                            {
                                @Override
                                public void onCheckVersion(int ret, int type, String desc)
                                {
                                    Log.v("NativeAgent", "onCheckVersion ret = " + ret);
                                    // Both values are stored before notifying. If Lua has not
                                    // registered yet, onCheckVersionResult sends nothing and
                                    // initSDK sends the stored values later.
                                    getInstance().setCheckVersionRet(ret);
                                    getInstance().setCheckVersionType(type);
                                    onCheckVersionResult();
                                }
                                
                                @Override
                                public void onInitResult(int ret, String desc)
                                {
                                    Log.v("NativeAgent", "onInitResult ret = " + ret);
                                    // Kept so initSDK can resend SDKInitResult to a Lua handler
                                    // that registered after this callback fired.
                                    getInstance()._initRet = ret;
                                    getInstance()._initDesc = desc;
                                    getInstance().AgentCallback("SDKInitResult", ret, desc);
                                    // Once init has finished, the push token is offered to Lua as
                                    // well.
                                    onCheckDeviceToken();
                                }
                            }, 
                            new com.velrirel.callback.VelriRelLogoutCallback()
                            {
                                @Override
                                public void onLogoutResult(int ret, String desc)
                                {
                                    Log.v("NativeAgent", "onLogoutResult ret = " + ret);
                                    // This is the only place SDKLogoutResult comes from. logout()
                                    // itself registers no callback.
                                    getInstance().AgentCallback("SDKLogoutResult", ret, desc);
                                }
                            }
                    );
                }
                catch (Throwable e)
                {
                    // Catching Throwable means any failure during SDK init, including Errors, is
                    // only printed. No SDKInitResult is sent, and _initRet stays -1.
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Sends the stored version-check outcome, but only once a Lua handler exists and a result has
     * arrived. When ret is 0, the event's ret carries the check type: ret 0 and type 2 send ret 2.
     * Any other ret is sent as is: ret 5 sends ret 5.
     */
    public static void onCheckVersionResult()
    {
        if (getInstance().getScriptHandlerId() != 0)
        {
            int ret  = getInstance().getCheckVersionRet();
            int type = getInstance().getCheckVersionType();
            
            if (ret != -1)
            {
                if (ret == 0)
                {
                    getInstance().AgentCallback("SDKCheckVersionResult", type, "");
                }
                else
                {
                    getInstance().AgentCallback("SDKCheckVersionResult", ret, "");
                }
            }
        }
    }
    
    /**
     * Lua calls this after registering its handler, to replay the state it may have missed: the
     * one-time init event, the stored init and version check results, and the push token.
     */
    public static void initSDK()
    {
        Log.v("NativeAgent", "initSDK");
        
        // 初始化事件只发送一次
        if (!getInstance().isSendInitEvent())
        {
            // Reported on the first initSDK call only. The flag is set straight after, so later
            // calls skip it.
            NativeAgent.setGameEvent("eventInitGame");
            getInstance().setSendInitEvent(true);
        }
        
        // The init result usually came before Lua registered, so it is sent again
        if (getInstance()._initRet != -1)
        {
            // Skipped while _initRet is -1. In that case, the init callback sends the result
            // itself once it fires.
            getInstance().AgentCallback("SDKInitResult", getInstance()._initRet, getInstance()._initDesc);
        }
        
        // 检查版本
        onCheckVersionResult();
        
        // 获取Push
        onCheckDeviceToken();
    }
    
    public static void setPluginParams(String plugin, String params)
    {
        return;
    }
    
    /**
     * Always returns the SDK's EXIT_TYPE_HAS_DIALOG constant, so this method performs no device or
     * SDK query.
     */
    public static int getExitType()
    {
        Log.v("NativeAgent", "getExitType");
        return com.velrirel.VelriRelConstants.EXIT_TYPE_HAS_DIALOG;
    }
    
    /**
     * Hands exit to the SDK on the UI thread. Its result reaches Lua as SDKExitResult, and closing
     * the game is left to exitGame.
     */
    public static void exit()
    {
        Log.v("NativeAgent", "exit");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().exit(new com.velrirel.callback.VelriRelExitCallback()
                    {
                        @Override
                        public void onExitResult(int ret, String desc)
                        {
                            getInstance().AgentCallback("SDKExitResult", ret, desc);
                        }
                    });
                }
            });
        }
    }

    /**
     * Finishes the activity, then calls System.exit(0), which ends the whole process at once on
     * the UI thread.
     */
    public static void exitGame()
    {
        Log.v("NativeAgent", "exitGame");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    getInstance().getActivity().finish();
                    System.exit(0);
                }
            });
        }
    }
    
    /**
     * Starts SDK login on the UI thread. The result is always forwarded to Lua as SDKLoginResult,
     * and a successful result may also store an ad id first.
     */
    public static void login()
    {
        Log.v("NativeAgent", "login");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().login(new com.velrirel.callback.VelriRelLoginCallback()
                    {
                        @Override
                        public void onLoginResult(int ret, String desc)
                        {
                            // The ad id is cleared before looking at the result, so a failed or
                            // later login never keeps the value from an earlier one.
                            getInstance().setOppoadid("");
                            if (ret == 0)
                            {
                                try
                                {
                                    Log.v("oppo_login_ret", desc);
                                        
                                    JSONObject jsonObj = new JSONObject(desc);
                                    // Both keys must be present, and the channel must equal 3,
                                    // before the ad id is stored. If the value is not a number,
                                    // getInt throws JSONException, which is caught; the ad id then
                                    // stays empty.
                                    if (jsonObj.has("oppo_channel") && jsonObj.has("oppo_adId"))
                                    {
                                        int channelID = jsonObj.getInt("oppo_channel");
                                        if (channelID == 3)
                                        {
                                            getInstance().setOppoadid(jsonObj.getString("oppo_adId"));
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // Sent whatever the result was, including after a JSON parse failure,
                            // with the SDK's description unchanged as param.
                            getInstance().AgentCallback("SDKLoginResult", ret, desc);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the SDK directly on the calling thread.
     */
    public static int getLogoutType()
    {
        Log.v("NativeAgent", "getLogoutType");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().getLogoutType();
    }
    
    /**
     * Registers no callback. The outcome reaches Lua through the logout callback set in
     * initWithActivity.
     */
    public static void logout()
    {
        Log.v("NativeAgent", "logout");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().logout();
                }
            });
        }
    }
    
    /**
     * Builds the SDK payment request on the UI thread. Role and server fields are copied from
     * VelriRelData, so setGameData must have stored them before pay is called.
     */
    public static void pay(final int price, final String productId, final String productName, final String productDesc, final String extension)
    {
        Log.v("NativeAgent", "pay");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.params.VelriRelPayParams payParams = new com.velrirel.params.VelriRelPayParams();
                    payParams.setProductId(productId);
                    payParams.setProductName(productName);
                    payParams.setProductDesc(productDesc);
                    // These values are whatever setGameData last stored. If setGameData has not
                    // run, they are whatever VelriRelData holds by default.
                    payParams.setRoleId(com.velrirel.VelriRelData.getInstance().getGameUserID());
                    payParams.setRoleName(com.velrirel.VelriRelData.getInstance().getGameUserName());
                    payParams.setRoleLevel(com.velrirel.VelriRelData.getInstance().getGameUserLevel());
                    payParams.setServerId(com.velrirel.VelriRelData.getInstance().getServerId());
                    payParams.setServerName(com.velrirel.VelriRelData.getInstance().getServerName());
                    // The order name is a fixed prefix followed by productName.
                    payParams.setOrderName("\u4e09\u56fd\u6740\u540d\u5c06\u4f20-" + productName);
                    payParams.setPrice(price);
                    payParams.setExtension(extension);
                    
                    com.velrirel.gameapi.TopSDKAPI.getInstance().pay(payParams, new com.velrirel.callback.VelriRelPayCallback() 
                    {
                        @Override
                        public void onPayResult(int ret, String desc) 
                        {
                            // A transaction event carrying the same price passed to pay is sent
                            // only on success (ret 0). The result goes to Lua in every case.
                            if (ret == 0)
                            {
                                com.velrirel.gameapi.TopSDKAPI.getInstance().sendTransactEvent("mjz_pay", price);
                            }
                            getInstance().AgentCallback("SDKPayResult", ret, desc);
                        }
                    });
                }
            });
        }
    }
    
    public static void retryPay()
    {
        return;
    }
    
    public static void shareImage(String platform, String scene, String imagePath)
    {
        return;
    }
    
    public static void shareText(String platform, String scene, String content)
    {
        return;
    }
    
    public static void shareWeb(String platform, String scene, String title, String content, String url)
    {
        return;
    }

    /**
     * Queried synchronously on the caller's thread. Only openForum switches to the UI thread.
     */
    public static boolean hasForum()
    {
        Log.v("NativeAgent", "hasForum");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().hasForum();
    }
    
    public static void openForum()
    {
        Log.v("NativeAgent", "openForum");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().openForum();
                }
            });
        }
    }

    /**
     * Synchronous SDK query, like hasForum.
     */
    public static boolean hasService()
    {
        Log.v("NativeAgent", "hasService");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().hasService();
    }

    public static void openService()
    {
        Log.v("NativeAgent", "openService");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().openService();
                }
            });
        }
    }

    /**
     * Synchronous SDK query, like hasForum.
     */
    public static boolean hasCenter()
    {
        Log.v("NativeAgent", "hasCenter");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().hasCenter();
    }
    
    public static void openCenter()
    {
        Log.v("NativeAgent", "openCenter");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().openCenter();
                }
            });
        }
    }
    
    /**
     * Returns 1 or 0 instead of a boolean, unlike the other has* queries.
     */
    public static int hasGuest()
    {
        Log.v("NativeAgent", "hasChannelGuestAccount");
        boolean hasGuest = com.velrirel.gameapi.TopSDKAPI.getInstance().hasGuest();
        return hasGuest ? 1 : 0;
    }
    
    /**
     * Starts guest-account binding on the UI thread. The SDK result reaches Lua as
     * SDKBindGuestResult.
     */
    public static void bindGuest()
    {
        Log.v("NativeAgent", "hasChannelGuestAccount");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().bindGuest(new com.velrirel.callback.VelriRelBindGuestCallback()
                    {
                        @Override
                        public void bindGuestResult(int ret, String desc)
                        {
                            getInstance().AgentCallback("SDKBindGuestResult", ret, desc);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Synchronous SDK query. showToolBar and hideToolBar do their work on the UI thread.
     */
    public static boolean hasToolBar()
    {
        Log.v("NativeAgent", "hasToolBar");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().hasToolBar();
    }
    
    public static void showToolBar()
    {
        Log.v("NativeAgent", "showToolBar");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().showToolBar();
                }
            });
        }
    }
    
    public static void hideToolBar()
    {
        Log.v("NativeAgent", "hideToolBar");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.gameapi.TopSDKAPI.getInstance().hideToolBar();
                }
            });
        }
    }
    
    /**
     * Synchronous SDK query, like hasForum.
     */
    public static boolean hasTranslate()
    {
        Log.v("NativeAgent", "hasTranslate");
        return com.velrirel.gameapi.TopSDKAPI.getInstance().hasTranslate();
    }
    
    /**
     * Logs every argument, then packs them into translate parameters on the UI thread. The SDK's
     * answer reaches Lua as SDKTranslateWithTextResult.
     */
    public static void translateWithText(final String textId,final String source,final String target,final String sourceText,final String untranslatedText,final String extension)
    {
        Log.v("NativeAgent", "translateWithText");
        
        Log.v("NativeAgent", "textId:" + textId + "EVVV");
        Log.v("NativeAgent", "source:" + source + "EVVV");
        Log.v("NativeAgent", "target:" + target + "EVVV");
        Log.v("NativeAgent", "sourceText:" + sourceText + "EVVV");
        Log.v("NativeAgent", "untranslatedText:" + untranslatedText + "EVVV");
        Log.v("NativeAgent", "extension:" + extension + "EVVV");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    com.velrirel.params.VelriRelTranslateParams translateParams = new com.velrirel.params.VelriRelTranslateParams();
                    translateParams.setTextId(textId);
                    translateParams.setSource(source);
                    translateParams.setTarget(target);
                    translateParams.setSourceText(sourceText);
                    translateParams.setUntranslatedText(untranslatedText);
                    translateParams.setExtension(extension);
                    
                    com.velrirel.gameapi.TopSDKAPI.getInstance().translateWithText(translateParams, new com.velrirel.callback.VelriRelTranslateCallback() 
                    {
                        @Override
                        public void onTranslateResult(int ret, String desc) 
                        {
                            getInstance().AgentCallback("SDKTranslateWithTextResult", ret, desc);
                        }
                    });
                }
            });
        }
    }

    /**
     * Maps a game event name to an SDK call on the UI thread. A name with no matching branch, or a
     * branch with no body, makes no SDK call. It does nothing before initWithActivity.
     */
    public static void setGameEvent(final String event)
    {
        Log.v("NativeAgent", "setGameEvent");
        
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (event.equals("eventInitGame") || event.equals("eventCheckversionStart") || 
                        event.equals("eventCheckversionSucceed") || event.equals("eventCheckversionFailed") || 
                        event.equals("eventEnterLogin"))
                    {
                    }
                    else if (event.equals("eventLogin"))
                    {
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventLogin();
                    }
                    else if (event.equals("eventLogout"))
                    {
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventLogout();
                    }                    
                    else if (event.equals("eventCreateRole"))
                    {
                        Log.v("NativeAgent", "setGameEvent_eventCreateRole");
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventCreateRole();    
                        // After the create-role event, the ad id stored by the last successful
                        // login is sent as a separate custom event, but only when it is non-empty.
                        // That event is posted to the UI thread again.
                        String oppo_adId = getInstance().getOppoadid();
                        if(!oppo_adId.isEmpty())
                           setOPPOAdIdEvent(oppo_adId);
                    }
                    else if (event.equals("eventEnterGame"))
                    {
                    }
                    else if (event.equals("eventExitGame"))
                    {
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventExitGame();
                    }
                    else if (event.equals("eventLevelup"))
                    {
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventLevelup();
                    }
                    else if (event.equals("eventEnterHome"))
                    {
                    }
                }
            });
        }
    }
    
    /**
     * Sends a custom SDK event whose map holds the user name, server id, the given value and a
     * fixed "v" of "2". The map is built on the UI thread when the runnable runs, so it reads the
     * current VelriRelData values.
     */
    public static void setGameCustomEvent(final String event,final String value)
    {
        Log.v("NativeAgent", "setGameCustomEvent");
       
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Map<String, String> info = new HashMap<String,String>();
                        info.put("id", com.velrirel.VelriRelData.getInstance().getTopUserName());
                        info.put("sid", com.velrirel.VelriRelData.getInstance().getServerId());
                        info.put("i", value);
                        info.put("v", "2"); //版本
                        
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventCustom(event, info);
                    }
            });
        }
    }
    
    /**
     * Sends the "oppo_adid" custom event with the current user name and the given id.
     */
    public static void setOPPOAdIdEvent(final String adid)
    {
        Log.v("NativeAgent", "setOPPOAdIdEvent");
       
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Map<String, String> info = new HashMap<String,String>();
                        info.put("id", com.velrirel.VelriRelData.getInstance().getTopUserName());
                        info.put("adid", adid);
                        
                        com.velrirel.gameapi.TopSDKAPI.getInstance().eventCustom("oppo_adid", info);
                    }
            });
        }
    }
    
    /**
     * Stores one game value in VelriRelData, which pay and the custom events read later. An
     * unknown key is ignored. A null key throws NullPointerException.
     */
    public static void setGameData(String key, String value)
    {
        Log.v("NativeAgent", "setGameData");
        
        if (key.equals("gameUserID"))
        {
            com.velrirel.VelriRelData.getInstance().setGameUserID(value);
        }
        else if (key.equals("gameUserName"))
        {
            com.velrirel.VelriRelData.getInstance().setGameUserName(value);
        }
        else if (key.equals("gameUserLevel"))
        {
            com.velrirel.VelriRelData.getInstance().setGameUserLevel(value);
        }
        else if (key.equals("serverId"))
        {
            com.velrirel.VelriRelData.getInstance().setServerId(value);
        }
        else if (key.equals("serverName"))
        {
            com.velrirel.VelriRelData.getInstance().setServerName(value);
        }
        else if (key.equals("createTime"))
        {
            com.velrirel.VelriRelData.getInstance().setGameUserCreateTime(value);
        }
    }
    
    /**
     * Maps an ad-tracking event name to SDK calls. key and value are used only by adCustom, and an
     * unknown name is ignored.
     */
    public static void adTrackEvent(String event,String key,String value)
    {
        Log.v("NativeAgent", "adTrackEvent");
        
        if (event.equals("adRegister"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnRegister();
            // adRegister calls the no-argument method and also the overload with a fixed "studio"
            // and true.
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnRegister("studio", true);
        }
        else if (event.equals("adLogin"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnLoginSuccess();
        }
        else if (event.equals("adPayStart"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnPaymentStart();
        }
        else if (event.equals("adPayEnd"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnPaymentEnd();
        }
        else if (event.equals("adExit"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnExit();
        }
        else if (event.equals("adCustom"))
        {
            com.velrirel.gameapi.TopSDKAPI.getInstance().adTrackOnCustomEvent(key, value);
        }
    }
    
    /**
     * The crash* methods pass their arguments straight to the SDK on the caller's thread, with no
     * activity check.
     */
    public static void crashSetUserId(String userId)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().setUserId(userId);
    }
    
    public static void crashSetTag(String tag)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().setTag(tag);
    }
    
    public static void crashAddValue(String k, String v)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().addValue(k, v);
    }
    
    public static void crashRemoveValue(String k)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().removeValue(k);
    }
    
    public static void crashSetAppChannel(String c)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().setAppChannel(c);
    }
    
    public static void crashSetAppVersion(String v)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().setAppVersion(v);
    }
    
    public static void crashLog(int level, String tag, String log)
    {
        com.velrirel.gameapi.TopSDKAPI.getInstance().printLog(level, tag, log);
    }
    
    public static void crashReportException(String exceptionName, String exceptionReason)
    {
        // The level is fixed at 6, and the second argument is always an empty string.
        com.velrirel.gameapi.TopSDKAPI.getInstance().reportException(6, "", exceptionName, exceptionReason);
    }
    
    /**
     * 1 enables multi-touch on the GL view, and any other value disables it. The change is applied
     * on the UI thread.
     */
    public static void setMultipleTouchEnabled(final int multipleTouchEnabled)
    {
        final Cocos2dxActivity activity = getInstance().getActivity();
        
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    activity.getGLSurfaceView().setMultipleTouchEnabled(multipleTouchEnabled == 1);
                }
            });
        }
    }
    
    /**
     * Returns true at once when the permission is already held, and no event follows. Otherwise it
     * starts a request and returns false, and the outcome arrives later as a
     * requestPermissionResult event.
     */
    public static boolean requestPermission(String permission, final String explainContent, final String neverAskContent, final String title, final String posButtonText, final String nevButtonText)
    {
        boolean ret = true;

        // checkSelfPermission gets the activity without a null check, so this method needs
        // initWithActivity to have run.
        if(PermissionUtil.checkSelfPermission(getInstance().getActivity(), permission))
        {
            Log.v("NativeAgent", "requestPermission return true");
            ret = true;
        }
        else
        {
            ret = false;
            ArrayList<String> permissionList = new ArrayList<String>();
            permissionList.add(permission);
            // The texts go into static PermissionText settings that apply to every later request.
            // The explanation dialog and the never-ask dialog share the same title and button
            // texts, and only their bodies differ.
            PermissionText.setExplationDialogContent(explainContent);
            PermissionText.setNeverAskExplationDialogContent(neverAskContent);

            PermissionText.setExplationDialogTilte(title);
            PermissionText.setNeverAskExplationDialogTitle(title);

            PermissionText.setExplationDialogPosButtonText(posButtonText);
            PermissionText.setNeverAskExplationDialogPosButtonText(posButtonText);

            PermissionText.setExplationDialogNevButtonText(nevButtonText);
            PermissionText.setNeverAskExplationDialogNevButtonText(nevButtonText);

            // When the user decides, ret is 1 for granted and 0 for denied, and param is empty.
            PermissionUtil.requestPermission(getInstance().getActivity(), permissionList, new TopPermisionRequestListener(){
                @Override
                public void onGranted() {
                    Log.v("NativeAgent", "onGranted");
                    getInstance().AgentCallback("requestPermissionResult", 1, "");
                }

                @Override
                public void onDenied() {
                    Log.v("NativeAgent", "onDenied");
                    getInstance().AgentCallback("requestPermissionResult", 0, "");
                }
            });

            permissionList.clear();
        }

        // false means only that the request was started; it says nothing about the user's
        // decision.
        return ret;
    }
}
