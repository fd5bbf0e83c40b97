package com.velrirel.callback;

/**
 * Receives the logout result as a return code and a json string.
 */
public interface VelriRelLogoutCallback {
    /**
     * 登出时调用
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onLogoutResult(int retCode, String result);
}
