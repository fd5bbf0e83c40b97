package com.velrirel.net;

/**
 * velrirel
 */

public interface HttpCallbackListener {
    /**
     * 服务器成功响应请求的回调
     *
     * @param text 返回数据
     */
    void onFinish(String text);

    /**
     * 网络请求异常
     *
     * @param e
     */
    void onError(Exception e);
}
