package com.velrirel.callback;

/**
 * Init results and version check results both arrive through this one listener.
 */
public interface VelriRelInitCallback {
    /**
     * 初始化时调用
     *
     * @param retCode 返回码
     * @param result  json结果字符串
     */
    void onInitResult(int retCode, String result);

    /**
     * 版本信息
     *
     * @param errorCode 错误码
     * @param maxCode   版本号 int 型
     * @param url       下载地址
     */
    void onCheckVersion(int errorCode, int maxCode, String url);
}
