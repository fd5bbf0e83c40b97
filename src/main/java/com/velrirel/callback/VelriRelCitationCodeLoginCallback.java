package com.velrirel.callback;

/**
 * Receives the result after a citation code is entered.
 */
public interface VelriRelCitationCodeLoginCallback {
    /**
     * 输入推荐码后调用
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onCitationCodeLoginResult(int retCode, String result);
}
