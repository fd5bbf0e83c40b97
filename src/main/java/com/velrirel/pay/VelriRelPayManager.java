/*
 * Singleton that forwards a payment request to the first registered pay plugin and reports each
 * failure through the pay callback with code 1.
 */
package com.velrirel.pay;

import com.velrirel.VelriRel;
import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.log.VelriRelLog;

public class VelriRelPayManager extends VelriRelPluginManager {
    private static VelriRelPayManager instance;

    public VelriRelPayManager(){
        pluginType = "pay";
    }

    public static VelriRelPayManager getInstance(){
        if(instance == null){
            instance = new VelriRelPayManager();
        }
        return instance;
    }

    /**
     * 调用支付插件的支付方法
     * @param data VelriRelPayParams 支付的参数
     */
    public void pay(VelriRelPayParams data) {
        // With no plugin, the caller still gets a callback: code 1 and the localized string
        // resource velrirel_pay_failed.
        if(pluginList == null || pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            int code = 1;
            String msg = VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_pay_failed");
            VelriRelCallbackManager.getInstance().callPayCallback(code, msg);
            return;
        }
        // Only element 0 is used; any Throwable from it, including errors, is logged and reported
        // as code 1 with the exception message, which may be null.
        try {
            ((VelriRelPayBase) pluginList.get(0)).pay(data);
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e, "", new Object[0]);
            VelriRelCallbackManager.getInstance().callPayCallback(1, e.getMessage());
        }
    }
}
