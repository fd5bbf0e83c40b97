package com.velrirel.callback;

/**
 * Receives the result of generating a citation code.
 */
public interface VelriRelCitationCodeGenCallback {
    /**
     * 回调生成推荐码的信息
     *
     * @param retCode 返回码
     * @param result  结果字符串
     */
    void onCitationCodeGenResult(int retCode, String result);
}
