package com.velrirel.callback;

import java.util.Map;

/**
 * Receives a channel data map; the manager calls it on the calling thread, not the UI thread.
 */
public interface ChannelDataCallback {
    /**
     * 获取到渠道数据
     *
     * @param data 渠道数据
     */
    void onGetChannelData(Map<String, String> data);
}
