/*
 * Runs network diagnostics and uploads their results. On registry start it waits a delay of 10,
 * then starts the analysis manager. A listener logs state changes, uploads error JSON as a
 * customer event and then reruns a traceroute pass, and uploads net-ping JSON. Unless the
 * "adsadas123123" pref holds at least three characters, a traceroute pass also runs at once. The
 * pass parses a cached IP list from a pref, times each target, uploads one JSON record per target
 * and saves the list to the IP cache.
 */
package com.quatetia.netanalysis;

import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;

import app.sdk.core.ActivityTracker;
import app.sdk.core.ApiRequests;
import app.sdk.core.DataCallback;
import app.sdk.core.DnsResolver;
import app.sdk.core.IpTimeInfo;
import app.sdk.core.IpTimer;
import app.sdk.core.Logger;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.NetworkState;
import app.sdk.core.PrefsStore;
import app.sdk.core.ProgressCallback;
import app.sdk.core.RequestListener;
import app.sdk.core.ThreadUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 网络分析处理器，注册到 ModuleRegistry。 */
public class NetAnalysisHandler {

  static {
    ModuleRegistry.getInstance().addLifecycleListener(new ProgressCallback() {
      @Override
      public void onStart() {
        // The pass is deferred by 10 through ThreadUtil rather than run inside onStart.
        ThreadUtil.runDelayed(new Runnable() {
          @Override
          public void run() {
            startNetAnalysis();
          }
        }, 10);
      }

      @Override
      public void onFinish() {
      }
    });
  }

  /** 启动网络分析管理器，监听分析结果并上报服务器 */
  public static void startNetAnalysis() {
    UCNetAnalysisManager manager = UCNetAnalysisManager.getInstance(ActivityTracker.getApplicationContext());
    manager.setAnalysisListener(new DataCallback() {

      @Override
      public void onData(NetworkState networkState) {
        Logger.logLong("onNetworkStatusChanged--->" + networkState.toString());
      }

      @Override
      public void onError(String errJson) {
        // 上报分析结果到服务器
        HttpRequest httpRequest = ApiRequests.trackCustomerEvent(errJson);
        httpRequest.setListener(new RequestListener() {
          @Override
          public void onStart(HttpRequest request) {
          }
          @Override
          public void onResponse(HttpRequest request, JSONObject json) {
            Logger.logLong("Upload analysis result: " + json);
          }
          @Override
          public void onError(HttpRequest request, Exception error) {
          }
        });
        // Upload responses are only logged and errors are ignored.
        httpRequest.start();
        // 上报后再执行一次检测
        startNetAnalysisAgain();
      }

      @Override
      public void onMessage(String errJson) {
        // 上报 net-ping 数据到服务器
        HttpRequest request = ApiRequests.netPing(errJson);
        request.setListener(new RequestListener() {
          @Override
          public void onStart(HttpRequest request) {
          }
          @Override
          public void onResponse(HttpRequest request, JSONObject response) {
            Logger.logLong("Upload net-ping result: " + response);
          }
          @Override
          public void onError(HttpRequest request, Exception e) {
          }
        });
        request.start();
      }
    });
    // A pref string of three or more characters skips the initial pass; TextUtils.isEmpty also
    // treats null as empty, so null lets the pass run.
    if (!TextUtils.isEmpty(PrefsStore.getString("adsadas123123")) && PrefsStore.getString("adsadas123123").length() >= 3) {
      return;
    }
    startNetAnalysisAgain();
  }

  /** 对缓存的 IP 列表重新执行 Traceroute 检测 */
  public static void startNetAnalysisAgain() {
    // getStringOrDefault with a null default serves only as an existence check; the value is then
    // read again with getString.
    if (PrefsStore.getStringOrDefault("sadhakjdhaskjdh1232143", null) != null) {
      final String ips = PrefsStore.getString("sadhakjdhaskjdh1232143");
      // Length above 2 guarantees at least one character between the outer brackets stripped next.
      if (!TextUtils.isEmpty(ips) && ips.length() > 2) {
        try {
          Logger.logLong("ips " + ips);
          String[] allIpList = ips.substring(1, ips.length() - 1).split(",");
          final List<String> ipList = new ArrayList<>(allIpList.length);
          for (String ipStr : allIpList) {
            Logger.logLong(ipStr.substring(1, ipStr.length() - 1));
            // An item shorter than two characters throws here; the outer catch then abandons the
            // whole pass, including saving the list.
            ipList.add(ipStr.substring(1, ipStr.length() - 1));
          }

          // The timer takes the parsed targets and calls onResult with one target and its list of
          // timing entries.
          IpTimer.getInstance().setTargets(ipList).setResultListener(new IpTimer.ResultListener() {
            @Override
            public void onResult(String ip, List<IpTimeInfo> results) {
              try {
                JSONObject data = new JSONObject();
                data.put("target", ip);
                JSONArray jsonArray = new JSONArray();
                // Each entry becomes {"ip": ..., "time": ...}, kept in the timer's order.
                for (IpTimeInfo ti : results) {
                  JSONObject json = new JSONObject();
                  json.put("ip", ti.getIp());
                  json.put("time", ti.getTime());
                  jsonArray.put(json);
                }
                try {
                  // targetIp is the resolved address when DNS succeeds, otherwise the target
                  // string itself, such as an already literal IP.
                  InetAddress inetAddress = DnsResolver.resolve(ip);
                  data.put("targetIp", inetAddress.getHostAddress());
                } catch (UnknownHostException e) {
                  data.put("targetIp", ip);
                }
                // currentIndex is read when each result arrives, not when the pass started.
                data.put("index", UCNetAnalysisManager.currentIndex);
                data.put("result", jsonArray);
                Logger.logLong("data: " + data.toString());
                // 向服务器上报数据
                ApiRequests.netTraceroute(data.toString()).start();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }).start();
          // 保存 IP 地址列表
          UCNetAnalysisManager.getIpCache().saveIps(ipList);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
