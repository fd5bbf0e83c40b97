/*
 * Adapts IHttpCallback to a typed onSuccess by casting the raw response string, with no parsing.
 */
package com.velrirel.net;

/**
 * velrirel
 *
 */

public abstract class SdkHttpCallback<T> implements IHttpCallback {

    @Override
    public void onSuccess(String t) {
        // 交给泛型版本的回调处理
        onSuccess((T) t);
    }

    /**
     * 请求成功回调并且回调对应解析类型的数据
     * @param t
     */
    public abstract void onSuccess(T t);

}
