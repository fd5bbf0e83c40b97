package com.velrirel.callback;

/**
 * A return code of 0 also makes the manager call exitFeedback.
 */
public interface VelriRelExitCallback {
    /**
     * 退出之前调用
     *
     * @param retCode 返回码
     * @param result  提示信息 结束语等
     */
    void onExitResult(int retCode, String result);
}
