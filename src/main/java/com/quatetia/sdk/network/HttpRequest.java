/*
 * Sends one signed POST per request on its own thread and reports the start, the parsed reply or
 * the failure to a RequestListener. RequestBuilder gathers URL-encoded parameters into the map
 * that a built request uses. start() runs execute(), which has buildParams merge in the event,
 * device info, a timestamp and session fields. buildParams then signs the sorted entries through
 * the native encrypt function and returns JSON text for HttpHelper to post.
 */
package com.quatetia.sdk.network;

import android.content.Context;

import app.sdk.core.ActivityTracker;
import app.sdk.core.DeviceInfoCollector;
import app.sdk.core.HttpHelper;
import app.sdk.core.Logger;
import app.sdk.core.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends Thread {
    public RequestListener listener;
    /**
     * buildParams writes into this same map, so after execute() it also holds event, time, device
     * and session entries.
     */
    public HashMap<String, String> params;
    public String url;
    public String event;

    public HttpRequest(String url, String event, HashMap<String, String> params) {
        this.url = url;
        this.event = event;
        this.params = params;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void onStatusChanged(String status) {
    }

    /**
     * Blocks the calling thread for the whole post. An exception while posting or while parsing
     * the reply as JSON ends in onError and a null return, and this includes one thrown by
     * onResponse itself. Otherwise the raw reply text is returned.
     */
    public String execute() {
        String body;
        if (this.listener != null) {
            this.listener.onStart(this);
        }

        // buildParams runs outside the try, so an exception it throws leaves execute() without any
        // onError call.
        body = buildParams(this.params, this.event);
        try {
            Logger.logLong(String.format("Sending request %s %s", this.url, this.params.keySet()));
            String response = HttpHelper.getInstance().post(this.url, body);
            JSONObject responseJson = new JSONObject(response);
            Logger.logLong(String.format("Response for %s\nresultCode %s", this.url, responseJson.optString("resultCode")));
            if (this.listener != null) {
                this.listener.onResponse(this, responseJson);
            }
            return response;
        }
        catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(this, e);
            }
            return null;
        }
    }

    /**
     * start() brings execute() onto a new thread, so listener callbacks arrive off the UI thread.
     */
    public void run() {
        execute();
    }

    public String getEvent() {
        return this.event;
    }

    public final String mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        Set<String> keys = map.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                json.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * A null map is replaced by a new empty one before filling.
     */
    public static String buildParams(HashMap<String, String> params, String event) {
        if (params == null) {
            params = new HashMap();
        }

        assert event != null;

        // event, each device-info key and time always overwrite caller values; time is whole
        // seconds, e.g. 5999 ms gives "5".
        params.put("event", event);
        Map<String, String> deviceInfo = DeviceInfoCollector.collectDeviceInfo();
        params.putAll(deviceInfo);
        params.put("time", System.currentTimeMillis() / 1000L + "");
        // Session fields only fill keys the caller did not set, so a value given through addParam
        // wins over the stored one.
        if (!params.containsKey("appId")) {
            params.put("appId", DeviceInfoCollector.appId);
        }

        if (!params.containsKey("accountId")) {
            params.put("accountId", DeviceInfoCollector.accountId);
        }

        if (!params.containsKey("serverId")) {
            params.put("serverId", DeviceInfoCollector.serverId);
        }

        if (!params.containsKey("serverName")) {
            params.put("serverName", DeviceInfoCollector.serverName);
        }

        if (!params.containsKey("roleId")) {
            params.put("roleId", DeviceInfoCollector.roleId);
        }

        if (!params.containsKey("roleName")) {
            params.put("roleName", DeviceInfoCollector.roleName);
        }

        // Natural, case-sensitive String order: "appId", "event", "time" sort in that order, and
        // an uppercase ASCII initial sorts before any lowercase one.
        TreeMap<String,String> sorted = new TreeMap<String,String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        sorted.putAll(params);
        StringBuilder builder = new StringBuilder();
        JSONObject json = new JSONObject();

        try {
            // Sized one smaller when the map already holds "signature", so the arrays fit exactly
            // the entries that get signed.
            String[] keys = new String[sorted.containsKey("signature") ? sorted.size() - 1 : sorted.size()];
            String[] values = new String[sorted.containsKey("signature") ? sorted.size() - 1 : sorted.size()];
            Iterator<String> iterator = sorted.keySet().iterator();
            int index = 0;

            // keys are visited in sorted order; an existing "signature" entry is left out
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!"signature".equalsIgnoreCase(key)) {
                    String value = sorted.get(key);
                    json.put(key, value);
                    keys[index] = key;
                    values[index] = value;
                    builder.append(key).append("=").append(value).append("&");
                    ++index;
                }
            }

            // keys and values are parallel arrays in the same sorted order; the trimmed result of
            // encrypt becomes the "signature" field, replacing any the caller supplied.
            String signature = encrypt(ActivityTracker.getApplicationContext(), keys, values).trim();
            json.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    static {
        System.loadLibrary("quatetia-lib");
    }
    public native static String encrypt(Context context, String[] keys, String[] values);

    /**
     * The params map is handed to the built request itself, not copied, so addParam after build()
     * changes that request's map.
     */
    public static final class RequestBuilder {
        public final String event;
        public final HashMap<String, String> params;
        public final String url;

        public RequestBuilder(String url, String event) {
            this.url = url;
            this.event = event;
            this.params = new HashMap();
        }

        /**
         * A null name throws and a null value is stored as "". Values are URL-encoded as UTF-8, so
         * "a b&c" becomes "a+b%26c", and that encoded form is what gets signed and sent. A
         * repeated name replaces the earlier value.
         */
        public RequestBuilder addParam(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            } else {
                try {
                    String encoded = URLEncoder.encode(value == null ? "" : value, "UTF-8");
                    this.params.put(name, encoded);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return this;
            }
        }

        public HttpRequest build() {
            return new HttpRequest(this.url, this.event, this.params);
        }
    }
}
