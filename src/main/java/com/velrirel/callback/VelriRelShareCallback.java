package com.velrirel.callback;

/**
 * Receives the share result as an error code and a message.
 */
public interface VelriRelShareCallback {
    /**
     * 分享结果
     * &#064;param ret  错误码
     * &#064;param result 通知信息
     */
    void onShareResult(int ret, String result);
}
