/*
 * Abstract contract for ad tracking plugins. Subclasses must implement the register, login,
 * payment start/end, custom event and exit hooks. The two-argument register, sendTransactEvent and
 * the permission result hook default to doing nothing. VelriRelAdTrackManager invokes these on
 * each loaded plugin.
 */
package com.velrirel.adtrack;

import com.velrirel.base.VelriRelPluginBase;

/**
 * Extending the plugin base lets these objects sit in the manager's plugin list; the manager casts
 * each entry back to this type.
 */
public abstract class VelriRelAdTrackBase extends VelriRelPluginBase {

    /**
     * 注册 角色创建
     */
    public abstract void adTrackOnRegister();

    /**
     * 注册 角色创建
     */
    public void adTrackOnRegister(String userId, boolean success) {

    }

    /**
     * 成功登录
     */
    public abstract void adTrackOnLoginSuccess();

    /**
     * 支付请求
     */
    public abstract void adTrackOnPaymentStart();

    /**
     * 支付返回
     */
    public abstract void adTrackOnPaymentEnd();

    /**
     * 支付成功
     */
    public void sendTransactEvent(String paySn, int price) {

    }

    /**
     * 自定义事件
     */
    public abstract void adTrackOnCustomEvent(String AdTrackCategory, String AdTrackAction);

    /**
     * 退出
     */
    public abstract void adTrackOnExit();


    /**
     * 权限请求返回
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
