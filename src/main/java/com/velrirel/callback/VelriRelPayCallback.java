package com.velrirel.callback;

/**
 * Receives the pay result as a return code and a json string.
 */
public interface VelriRelPayCallback {
    /**
     * 支付结果回调
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onPayResult(int retCode, String result);
}
