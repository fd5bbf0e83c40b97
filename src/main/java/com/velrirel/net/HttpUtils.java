/*
 * Sends HTTP GET and POST requests with URL-encoded form parameters on a shared cached thread
 * pool, and hands the result back through HttpCallbackListener on the main thread. Parameters are
 * encoded on the caller's thread first; if that fails, the listener is told at once and no request
 * is queued. The worker thread opens the connection, applies headers, and reads a 200 body into
 * one string. It passes that string, or any failure, to a new ResponseCall, which posts it to the
 * main looper. Callers use the shared instance from getInstance; the short overloads send no extra
 * headers.
 */
package com.velrirel.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * velrirel HttpUtils类用于进行Http请求处理
 * <p>
 */

public class HttpUtils {
    /**
     * Cached pool: each request runs on an idle or newly created thread, so concurrent calls are
     * not queued behind each other.
     */
    static ExecutorService threadPool = Executors.newCachedThreadPool();
    private static volatile HttpUtils instance;
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that read it without locking.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * httpPost请求数据
     *
     * @param urlPath  请求路径地址
     * @param listener 响应回调
     */
    public void httpPost(final Context context, final String urlPath, final Map<String, Object> params, final HttpCallbackListener listener) {
        // Delegates with null headers, so only the connection's default request properties are
        // sent.
        httpPost(context, urlPath, params, null, listener);
    }

    /**
     * httpGet方式请求数据
     *
     * @param urlPath  请求路径
     * @param listener 响应回调
     */
    public void httpGet(final Context context, final String urlPath, final Map<String, Object> params, final HttpCallbackListener listener) {
        httpGet(context, urlPath, params, null, listener);
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding key and value in the given
     * charset, in the map's key iteration order. Example: a map iterating {"a b": "x&y", "n": 3}
     * gives "a+b=x%26y&n=3". A null map throws NullPointerException, which both request methods
     * catch and report as a failure.
     */
    public static String paramsFormat(Map<String,Object> params,String encode) throws UnsupportedEncodingException {
        final StringBuilder result = new StringBuilder();
        for(String key:params.keySet()){
            String value = params.get(key) == null ? "" : String.valueOf(params.get(key));
            // Entries with an empty key or a null or empty value are dropped, so {a="",b=2}
            // yields "b=2".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue ;
            }
            // The separator goes before every pair but the first, so no leading or trailing '&'
            // appears.
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            // encode
            result.append(URLEncoder.encode(key, encode));
            // delimiter
            result.append(NAME_VALUE_SEPARATOR);
            // encode
            result.append( URLEncoder.encode(value, encode));
        }
        // Every encoded parameter string, values included, is written to the log at error level.
        VelriRelLog.getInstance().e("paramsEncoded==::" + result.toString());
        return result.toString();
    }

    /**
     * httpPost请求数据
     *
     * @param urlString 请求路径地址
     * @param listener  响应回调
     */
    public void httpPost(final Context context, final String urlString, final Map<String, Object> params, final Map<String, String> headers, final HttpCallbackListener listener) {
        String paramsFor = null;
        byte[]buffer;
        try{
            buffer= paramsFormat(params,"utf-8").getBytes("utf-8");
        }catch (Exception e){
            // A null map or a failed encoding: the listener gets the failure and nothing is sent.
            if (listener != null) {
                new ResponseCall(context, listener).doFail(e);
            }
            return;
        }
        // URLEncoder output is plain ASCII, so turning it into UTF-8 bytes and back leaves the
        // text unchanged.
        paramsFor = new String(buffer);
        LogUtil.d("paramsFor:"+paramsFor);
        // A final copy is needed so the anonymous Runnable can capture the body string.
        final String finalParamsFor = paramsFor;
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Connecting fails after 3 seconds and a read after 5 seconds without data;
                    // both end as an IOException reported through doFail.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // Headers must be set here, before getOutputStream opens the connection,
                    // because HttpURLConnection rejects request properties once connected.
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }
                    StringBuilder sBuilder;
                    PrintWriter writer = new PrintWriter(conn.getOutputStream());
                    writer.write(String.valueOf(finalParamsFor));
                    writer.flush();
                    // The body is flushed and closed before getResponseCode, which waits for the
                    // server's reply.
                    writer.close();
                    LogUtil.d("http url connection response code:" + conn.getResponseCode());
                    // Only 200 counts as success; any other code, including other 2xx codes,
                    // becomes a NetworkErrorException carrying that code.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // 对获取到的输入流进行读取
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String line = null;
                        sBuilder = new StringBuilder();
                        // readLine strips line terminators, so a multi-line body reaches the
                        // listener joined with no newlines between its lines.
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line);
                        }
                        reader.close();
                        is.close();
                        // 发布响应结果成功
                        new ResponseCall(context, listener).doSuccess(sBuilder.toString());
                    }else{
                        // Unlike the catch blocks below, this path and the success path have no
                        // null check, so the listener must be non-null once the server answers.
                        new ResponseCall(context, listener).doFail(new NetworkErrorException("response err code:" + conn.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if (listener != null) {
                        // 回调onError()方法
                        new ResponseCall(context, listener).doFail(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        // 回调onError()方法
                        new ResponseCall(context, listener).doFail(e);
                    }
                } finally {
                    // Runs on success and failure alike, releasing the connection even after a
                    // read error.
                    if (conn != null) {
                        // 关闭连接
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * httpGet方式请求数据
     *
     * @param urlPath  请求路径
     * @param listener 响应回调
     */
    public void httpGet(final Context context, final String urlPath, final Map<String, Object> params, final Map<String, String> header, final HttpCallbackListener listener) {
        byte[]buffer;
        try{
            buffer= paramsFormat(params,"utf-8").getBytes("utf-8");
        }catch (Exception e){
            if (listener != null) {
                new ResponseCall(context, listener).doFail(e);
            }
            return;
        }
        final String arguments = new String(buffer).toString();
        // The query is always appended after '?', so urlPath U with {id=7} gives U + "?id=7", and
        // an empty or fully filtered map leaves a trailing '?'.
        final String finalUrlString = urlPath + "?" + arguments;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(finalUrlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);
                    StringBuilder sBuilder;
                    // Headers are applied before getResponseCode, the first call here that
                    // connects.
                    if (header != null) {
                        for (String headKey : header.keySet()) {
                            conn.setRequestProperty(headKey, header.get(headKey));
                        }
                    }
                    // As in httpPost, only 200 is success, and the body lines are joined without
                    // separators.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // 对获取到的输入流进行读取
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        sBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line);
                        }
                        reader.close();
                        is.close();
                        // 发布响应结果成功
                        new ResponseCall(context, listener).doSuccess(sBuilder.toString());
                    }else{
                        if(listener!=null){
                            new ResponseCall(context, listener).doFail(new NetworkErrorException("response err code:" + conn.getResponseCode()));
                        }
                    }
                } catch (MalformedURLException e) {
                    if (listener != null) {
                        // 回调onError()方法
                        new ResponseCall(context, listener).doFail(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        // 回调onError()方法
                        new ResponseCall(context, listener).doFail(e);
                    }
                } finally {
                    if (conn != null) {
                        // 关闭连接
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
