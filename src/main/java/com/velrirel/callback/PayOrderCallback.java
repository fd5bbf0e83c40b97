package com.velrirel.callback;

/**
 * Receives the order number together with a return code.
 */
public interface PayOrderCallback {
    /**
     * 获取到订单号后的回调
     *
     * @param retCode 返回码
     * @param result  订单号
     */
    void onGetOrder(int retCode, String result);
}
