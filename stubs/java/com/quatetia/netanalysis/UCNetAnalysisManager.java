/* Stand-in for the network analysis library (not rebuilt: it probes outside hosts), written from what NetAnalysisHandler calls. */
package com.quatetia.netanalysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import app.sdk.core.ApiConfig;
import app.sdk.core.DataCallback;
import app.sdk.core.NetworkState;
import app.sdk.core.PrefsStore;

/**
 * Analyses the way to the SDK's own server: reports the network state, then the time of one TCP
 * connection to it as a ping (or the failure), and keeps its address in the IP cache for traceroute.
 */
public class UCNetAnalysisManager {
    public static int currentIndex;
    private static final IpCache IP_CACHE = new IpCache();
    private final Context context;

    private UCNetAnalysisManager(Context context) {
        this.context = context;
    }

    public static UCNetAnalysisManager getInstance(Context context) {
        return new UCNetAnalysisManager(context);
    }

    public static IpCache getIpCache() {
        return IP_CACHE;
    }

    public void setAnalysisListener(final DataCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        callback.onData(new NetworkState(info, cm.isActiveNetworkMetered()));
        Uri server = Uri.parse(ApiConfig.getBaseUrl());
        final String host = server.getHost();
        final int port = server.getPort() > 0 ? server.getPort() : 80;
        IP_CACHE.saveIps(Collections.singletonList(host));
        final int index = ++currentIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 3000);
                    socket.close();
                    callback.onMessage(new JSONObject().put("host", host).put("index", index)
                            .put("delay", System.currentTimeMillis() - start).toString());
                } catch (Exception e) {
                    callback.onError("{\"host\":\"" + host + "\",\"error\":\"" + e.getClass().getSimpleName() + "\"}");
                }
            }
        }).start();
    }

    /** The addresses to traceroute, under the pref that NetAnalysisHandler reads. */
    public static class IpCache {
        public void saveIps(List<String> ips) {
            PrefsStore.putString("sadhakjdhaskjdh1232143", new JSONArray(ips).toString());
        }
    }
}
