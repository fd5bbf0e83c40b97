/*
 * Lazily created singleton that reads the JSON asset "sdkconfig" in init and keeps the game
 * identity fields and the per-module plugin arrays. The other objects read these values through
 * getters. Every getter returns null until init has parsed that key, and also when the key is
 * absent. getPlugins(String) can look up any plugin type in the stored object, including types
 * that have no field of their own here.
 */
package com.velrirel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.log.VelriRelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件解析
 */
public class VelriRelConfig {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static VelriRelConfig instance;//单例

    /**
     * 游戏ID
     */
    private String appId;
    /**
     * 游戏KEY
     */
    private String appKey;
    /**
     * 渠道标志
     */
    private String channel;
    /****
     *平台信息
     */
    private String platform;
    /**
     * 广告商渠道
     */
    private String adCode;

    /**
     * Null until init reaches the "plugins" key. getPlugins(String) treats null here as a failed
     * config read.
     */
    private JSONObject plugins;//所有插件类型

    private JSONArray user;//用户模块插件

    private JSONArray pay;//支付模块插件

    private JSONArray analytics;//统计模块插件

    private JSONArray crashreport;//异常捕获模块插件

    private JSONArray push;//推送模块插件

    private JSONArray share;//分享模块插件


    private VelriRelConfig() {

    }

    /**
     * The first call creates the instance and later calls return the same object; nothing is
     * parsed until init is called.
     */
    public static VelriRelConfig getInstance() {
        if (instance == null) {
            instance = new VelriRelConfig();
        }
        return instance;
    }

    /**
     * 初始化,从assets目录中读取配置文件
     *
     * @param context 上下文
     */
    public void init(Context context) {
        try {
            // The asset name has no extension. A read or parse failure jumps to the catch, and
            // every field stays unset.
            String content = VelriRelUtil.getAssetFileString(context,
                    "sdkconfig");
            JSONObject data = new JSONObject(content);
            // appId, appKey, channel and plugins are required: getString and getJSONObject throw
            // when a key is missing, so parsing stops at that point. For example, if "channel" is
            // missing, appId and appKey are set, but plugins and all module arrays stay null.
            appId = data.getString("appId");
            appKey = data.getString("appKey");
            channel = data.getString("channel");

            // The JSON key is lowercase "adcode". When it is absent, getAdCode returns null.
            if (data.has("adcode")) {
                adCode = data.getString("adcode");
            }

            if (data.has("platform")) {
                platform = data.getString("platform");
            }

            plugins = data.getJSONObject("plugins");

            // Each module key is optional. A missing one leaves its getter returning null rather
            // than an empty array.
            if (plugins.has("user")) {
                user = plugins.getJSONArray("user");
            }

            if (plugins.has("pay")) {
                pay = plugins.getJSONArray("pay");
            }

            if (plugins.has("analytics")) {
                analytics = plugins.getJSONArray("analytics");
            }

            if (plugins.has("crashreport")) {
                crashreport = plugins.getJSONArray("crashreport");
            }

            if (plugins.has("push")) {
                push = plugins.getJSONArray("push");
            }

            if (plugins.has("share")) {
                share = plugins.getJSONArray("share");
            }

        } catch (Exception e) {
            // Failures are only logged. Callers learn that init failed only from null getters or
            // from getPlugins(String).
            VelriRelLog.getInstance().e(e);
        }
    }

    /**
     * @return 获取游戏ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return 获取游戏KEY
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 配置文件中的渠道号
     *
     * @return 获取渠道号
     */
    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * 广告商渠道
     *
     * @return 广告商渠道
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 各模块插件
     *
     * @return 获取各模块插件
     */
    public JSONObject getPlugins() {
        return plugins;
    }

    /**
     * Returns null in two cases. If plugins was never loaded, it also fires the INIT_TYPE_FAILED
     * callback with a config-read-failed message. If the name is absent, it returns null without a
     * callback. It throws JSONException if the value under the name is not an array.
     */
    public JSONArray getPlugins(String pluginName) throws JSONException {
        if (plugins == null) {
            VelriRelCallbackManager.getInstance().callInitCallback(VelriRelConstants.INIT_TYPE_FAILED, "配置读取失败");
            return null;
        }
        if (plugins.has(pluginName)) {
            return plugins.getJSONArray(pluginName);
        }
        return null;
    }

    /**
     * 用户模块
     *
     * @return 用户模块插件列表
     */
    public JSONArray getUser() {
        return user;
    }

    /**
     * 支付模块
     *
     * @return 支付模块插件列表
     */
    public JSONArray getPay() {
        return pay;
    }

    /**
     * 数据统计模块
     *
     * @return 数据统计模块插件列表
     */
    public JSONArray getAnalytics() {
        return analytics;
    }

    /**
     * 异常捕获模块
     *
     * @return 异常捕获模块插件列表
     */
    public JSONArray getCrashreport() {
        return crashreport;
    }

    /**
     * 推送模块
     *
     * @return 推送模块插件列表
     */
    public JSONArray getPush() {
        return push;
    }

    /**
     * 分享模块
     *
     * @return 分享模块插件列表
     */
    public JSONArray getShare() {
        return share;
    }

    /**
     * 获取游戏名称
     *
     * @return 游戏名称
     */
    public String getAppName() {
        // Requires VelriRel to hold a current Activity; a null context would throw here.
        Activity activity = VelriRel.getInstance().getContext();
        // The "app_name" string is resolved by name from the activity's own package at runtime,
        // not through a compiled R reference.
        String name = activity.getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));
        // An empty resource string falls back to the fixed name "测试".
        return TextUtils.isEmpty(name) ? "测试" : name;
    }

    /**
     * 是否横屏，固定返回true
     *
     * @return true
     */
    public boolean isHorizonOrientaion() {
        // The value is fixed and does not depend on the device or the config file.
        return true;
    }
}
