package com.velrirel.net;

/**
 * velrirel
 *
 */

public interface IHttpCallback {

    /**
     * 请求响应成功
     *
     * @param t
     */
    void onSuccess(String t);

    /**
     * 请求失败
     *
     * @param e
     */
    void onFailed(Exception e);
}
