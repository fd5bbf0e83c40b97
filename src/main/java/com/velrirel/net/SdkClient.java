/*
 * Process-wide facade over IHttpLoader: getInstance builds one client backed by an SdkHttpLoader,
 * and each get and post overload passes its arguments through unchanged.
 */
package com.velrirel.net;

import com.velrirel.VelriRel;

import java.util.Map;

/**
 *velrirel 网络请求客户端，外部统一调用
 */


public class SdkClient implements IHttpLoader {

	/**
	 * Static, yet assigned only in the private constructor, which double-checked locking in
	 * getInstance runs once; it stays null until the first getInstance call.
	 */
	private static IHttpLoader mHttpLoader;
	private static volatile SdkClient client;

	/**
	 * Reads the context from VelriRel, so VelriRel must be set up before the first getInstance call.
	 */
	private SdkClient() {
		mHttpLoader = new SdkHttpLoader(VelriRel.getInstance().getContext());
	}

	/**
	 * The volatile client field lets threads that skip the lock see the fully built instance.
	 */
	public static SdkClient getInstance() {
		if (client == null) {
			synchronized (SdkClient.class) {
				if (client == null) {
					client = new SdkClient();
				}
			}
		}
		return client;
	}

	@Override
	public void get(String url, Map<String, Object> params, IHttpCallback callback) {
		mHttpLoader.get(url, params, callback);
	}
	@Override
	public void get(String url, Map<String, Object> params, Map<String, Object> header, IHttpCallback callback){
		mHttpLoader.get(url, params,header, callback);
	}

	@Override
	public void post(String url, Map<String, Object> params, IHttpCallback callback) {
		mHttpLoader.post(url, params, callback);
	}
	@Override
	public void post(String url, Map<String, Object> params, Map<String, Object> header, IHttpCallback callback) {
		mHttpLoader.post(url, params, header,callback);
	}

}
