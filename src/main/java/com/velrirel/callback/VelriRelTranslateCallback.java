package com.velrirel.callback;

/**
 * Receives the translation result together with an error code.
 */
public interface VelriRelTranslateCallback {
    /**
     * 翻译
     * &#064;param ret    错误码
     * &#064;param result 结果
     */
    void onTranslateResult(int ret, String result);
}
