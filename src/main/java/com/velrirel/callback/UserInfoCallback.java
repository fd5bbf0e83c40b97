package com.velrirel.callback;

/**
 * Receives the channel user info as a return code and a json string.
 */
public interface UserInfoCallback {
    /**
     * 获取渠道用户信息的回调
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onGetUserInfo(int retCode, String result);
}
