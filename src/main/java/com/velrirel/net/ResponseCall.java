/*
 * Moves a request's result from a worker thread to the main thread: doSuccess and doFail post a
 * message to a Handler on the context's main looper, whose handleMessage then calls the listener.
 * HttpUtils builds a new instance for each result, so each instance holds one listener.
 */
package com.velrirel.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * velrirel
 *
 */

public class ResponseCall {
    //handler对象，对主线程进行操作
    private Handler mHandler;
    public ResponseCall(Context context, final HttpCallbackListener listener){
        Looper mainLooper = context.getMainLooper();
        //new 对象
        mHandler =new Handler(mainLooper){
            @Override
            public void handleMessage(Message msg) {
                //父类处理
                super.handleMessage(msg);
                // Code 0 carries a String for onFinish and code 1 an Exception for onError; other
                // codes are ignored.
                if(msg.what == 0){
                    listener.onFinish((String) msg.obj);
                }else if(msg.what ==1){
                    listener.onError((Exception)msg.obj);
                }
            }
        };
    }

    /**
     * 请求响应成功后调用
     *
     * @param data
     */
    public void doSuccess(String data) {
        //创建消息
        Message msg = Message.obtain();
        //消息对象
        msg.obj = data;
        //消息标识
        msg.what =0;
        //发送消息
        mHandler.sendMessage(msg);
    }
    /**
     * 请求响应失败后调用
     *
     * @param e
     */
    public void doFail(Exception e) {
        //创建消息
        Message msg = Message.obtain();
        //消息对象
        msg.obj = e;
        //消息标识
        msg.what =1;
        //发送消息
        mHandler.sendMessage(msg);
    }

}
