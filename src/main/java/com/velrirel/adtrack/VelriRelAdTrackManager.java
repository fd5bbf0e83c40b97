/*
 * Lazily created singleton that passes each ad tracking event to every plugin in the inherited
 * pluginList. Every method follows one pattern. When the list is null or empty, it logs a debug
 * message with the type and returns, so the event is dropped. Otherwise it walks the list by
 * index, casts each entry to VelriRelAdTrackBase and calls the method of the same name. Each call
 * has its own Throwable catch, so a plugin that throws is logged and the remaining plugins still
 * receive the event.
 */
package com.velrirel.adtrack;

import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.utils.log.VelriRelLog;

/**
 * 广告追踪插件管理
 *
 */
public class VelriRelAdTrackManager extends VelriRelPluginManager {
    /**
     * Set by getInstance on first use.
     */
    private static VelriRelAdTrackManager instance;

    /**
     * Sets the inherited pluginType, which appears in the not-found log message. The constructor
     * is public, so getInstance is not the only way to create one.
     */
    public VelriRelAdTrackManager() {
        pluginType = "adtrack";
    }

    public static VelriRelAdTrackManager getInstance() {
        if (instance == null) {
            instance = new VelriRelAdTrackManager();
        }
        return instance;
    }

    /**
     * 注册 角色创建
     */
    public void adTrackOnRegister() {
        // Events that arrive while no plugins are loaded are not queued; they are dropped after
        // the debug log.
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        // Plugins are called in list order. A list entry that is not a VelriRelAdTrackBase raises
        // ClassCastException, which the catch logs like any plugin failure.
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnRegister();
            } catch (Throwable e) {
                // The log labels use short names ("onRegister", "exit") rather than the method
                // names, so search logs by these labels.
                VelriRelLog.getInstance().e(e, "onRegister+++++调用失败+++++");
            }
        }
    }

    /**
     * 注册 角色创建
     */
    public void adTrackOnRegister(String userName, boolean isSuccess) {
        // The base class gives this overload an empty default, so only plugins that override it
        // react.
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnRegister(userName, isSuccess);
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onRegister+++++调用失败+++++");
            }
        }
    }

    /**
     * 成功登录
     */
    public void adTrackOnLoginSuccess() {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        // The no-plugin check runs on every call, so the debug log repeats for each event.
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnLoginSuccess();
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onLoginSuccess+++++调用失败+++++");
            }
        }
    }

    /**
     * 支付请求
     */
    public void adTrackOnPaymentStart() {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnPaymentStart();
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onPaymentStart+++++调用失败+++++");
            }
        }
    }

    /**
     * 支付返回
     */
    public void adTrackOnPaymentEnd() {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnPaymentEnd();
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onPaymentEnd+++++调用失败+++++");
            }
        }
    }

    /**
     * 支付成功
     */
    public void sendTransactEvent(String paySn, int price) {
        // paySn and price are forwarded as given, without validation.
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).sendTransactEvent(paySn, price);
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "sendTransactEvent+++++调用失败+++++");
            }
        }
    }

    /**
     * 自定义事件
     */
    public void adTrackOnCustomEvent(String AdTrackCategory, String AdTrackAction) {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        // Category and action strings pass through unchanged, null included.
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnCustomEvent(AdTrackCategory, AdTrackAction);
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onCustomEvent+++++调用失败+++++");
            }
        }
    }

    /**
     * 退出
     */
    public void adTrackOnExit() {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        // The exit event goes to every plugin, even if an earlier one throws.
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).adTrackOnExit();
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "exit+++++调用失败+++++");
            }
        }
    }

    /**
     * Forwards the permission result arrays unchanged; plugins that keep the base class's empty
     * default ignore it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pluginList == null || pluginList.isEmpty()) {
            VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
            return;
        }
        for (int i = 0; i < pluginList.size(); i++) {
            try {
                ((VelriRelAdTrackBase) pluginList.get(i)).onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Throwable e) {
                VelriRelLog.getInstance().e(e, "onRequestPermissionsResult+++++调用失败+++++");
            }
        }
    }

}
