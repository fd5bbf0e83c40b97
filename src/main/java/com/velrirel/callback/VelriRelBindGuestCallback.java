package com.velrirel.callback;

/**
 * Receives the guest binding result, which the manager posts to the UI thread.
 */
public interface VelriRelBindGuestCallback {
    /**
     * 绑定游客之后调用
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void bindGuestResult(int retCode, String result);
}
