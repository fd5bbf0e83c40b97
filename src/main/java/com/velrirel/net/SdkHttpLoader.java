/*
 * Implements IHttpLoader on top of HttpUtils. Each method hands the request to the shared
 * HttpUtils instance with a listener that maps onFinish to callback.onSuccess and onError to
 * callback.onFailed, so callbacks arrive on the main thread. The GET overloads and the
 * four-argument POST first log the URL and each parameter. The header overloads also copy Object
 * header values into a String map, since HttpUtils sets request properties from strings.
 */
package com.velrirel.net;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * velrirel SDK网络请求
 *
 */

public class SdkHttpLoader implements IHttpLoader {
    private static final String TAG = SdkHttpLoader.class.getName();
    /**
     * Passed to every HttpUtils call, where ResponseCall takes its main looper from it, so it must
     * be non-null.
     */
    private Context context;


    public SdkHttpLoader(Context context) {
        this.context = context;
    }

    @Override
    public void get(String url, Map<String, Object> params, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        // A null map is only logged here; HttpUtils then fails to encode it, and the caller gets
        // onFailed instead of a request.
        if(params!=null){
            for(String key:params.keySet()){
                Log.d(TAG, "Params: "+key+" = "+params.get(key) + "\n");
            }
        }else{
            Log.d(TAG,"Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        // The wrapper calls callback without a null check, so callback must be non-null.
        HttpUtils.getInstance().httpGet(context, url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Same logging as the three-argument get, followed by the header conversion below.
     */
    @Override
    public void get(String url, Map<String, Object> params, Map<String, Object> header, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if(params!=null){
            for(String key:params.keySet()){
                Log.d(TAG, "Params: "+key+" = "+params.get(key) + "\n");
            }
        }else{
            Log.d(TAG,"Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        Map<String,String> headerMap = new HashMap<String,String>();
        // header must not be null; this loop throws on a null map before any request starts.
        for(String key:header.keySet()){
            // String.valueOf turns 5 into "5" and a null value into the text "null", which is then
            // sent as the header value.
            headerMap.put(key,String.valueOf(header.get(key)));
        }
        HttpUtils.getInstance().httpGet(context, url, params,headerMap, new HttpCallbackListener() {
            @Override
            public void onFinish(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Unlike the other overloads, this one logs nothing and adds no headers before sending.
     */
    @Override
    public void post(String url, Map<String, Object> params, final IHttpCallback callback) {
        HttpUtils.getInstance().httpPost(context, url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        });
    }
    /**
     * Logs like the get variants and converts headers the same way, then posts with them.
     */
    @Override
    public void post(String url, Map<String, Object> params, Map<String, Object> header, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if(params!=null){
            for(String key:params.keySet()){
                Log.d(TAG, "Params: "+key+" = "+params.get(key) + "\n");
            }
        }else{
            Log.d(TAG,"Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        Map<String,String> headerMap = new HashMap<String,String>();
        // Same rule as the get variant: header must be non-null and values are stringified.
        for(String key:header.keySet()){
            headerMap.put(key,String.valueOf(header.get(key)));
        }
        HttpUtils.getInstance().httpPost(context, url, params,headerMap, new HttpCallbackListener() {
            @Override
            public void onFinish(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        });
    }
}
