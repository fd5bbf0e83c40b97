/*
 * Opens one HttpURLConnection per call and uses one time-out for both connecting and reading. Only
 * for POST does it write a form body; any other method goes out as the connection's default, GET.
 * It returns the status together with the whole body, read into memory.
 */
package com.velrirel.utils.net;

import com.velrirel.utils.VelriRelUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Performs a request over HttpURLConnection; a POST sends its params form-encoded.
 */
public class HurlStack {

    public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            if (request.getMethod() == Request.POST) {
                // The body is encoded before the connection is configured, so an encoding failure
                // throws before anything is sent, and the finally block still disconnects.
                byte[] body = encodeParams(request.getParams()).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, where getInputStream would
            // throw, so the body of an error page is still returned; if that stream is null,
            // readAll gives an empty array.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new NetworkResponse(status, VelriRelUtil.readAll(in));
        } finally {
            // Runs on success and on failure alike; by then readAll has copied the body and closed
            // its stream.
            conn.disconnect();
        }
    }

    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and joined with & in the map's
                // iteration order, and a null value is sent as empty, e.g. {a="x y", b=null} gives
                // a=x+y&b=.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
