/*
 * Abstract base for a payment plugin: a subclass implements pay to act on the given payment
 * parameters.
 */
package com.velrirel.pay;

import com.velrirel.base.VelriRelPluginBase;
import com.velrirel.params.VelriRelPayParams;

public abstract class VelriRelPayBase extends VelriRelPluginBase {

    /**
     * 调用插件的支付功能
     * @param data VelriRelPayParams 支付的参数
     */
    public abstract void pay(VelriRelPayParams data);
}
