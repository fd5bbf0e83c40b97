package com.velrirel.callback;

/**
 * Receives the ID card binding result; the manager calls it on the calling thread.
 */
public interface VelriRelBindIDCardCallback {
    /**
     * 绑定防沉迷后调用
     *
     * @param retCode 返回码
     * @param result  结果字符串
     */
    void onBindIDCardResult(int retCode, String result);
}
