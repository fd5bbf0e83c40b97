package com.velrirel.net;

import java.util.Map;

/**
 * velrirel 网络请求接口
 */

public interface IHttpLoader {

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param callback
	 */
	void get(String url, Map<String, Object> params, IHttpCallback callback);
	/**
	 * Variant that adds request headers; their values are turned into strings before sending.
	 */
	void get(String url, Map<String, Object> params, Map<String, Object> header,IHttpCallback callback);

	/**
	 * 上传文本数据post请求
	 * 
	 * @param url
	 * @param params
	 * @param callback
	 */
	void post(String url, Map<String, Object> params, IHttpCallback callback);
	/**
	 * Header variant of post; values are stringified the same way as for get.
	 */
	void post(String url, Map<String, Object> params, Map<String, Object> header,IHttpCallback callback);

}
