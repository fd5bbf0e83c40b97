package com.velrirel.callback;

/**
 * Receives the login result as a return code and a json string.
 */
public interface VelriRelLoginCallback {
    /**
     * 登录之后调用
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onLoginResult(int retCode, String result);
}
