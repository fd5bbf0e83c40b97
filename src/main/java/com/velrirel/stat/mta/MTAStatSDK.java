/*
 * Forwards game analytics to the Tencent MTA StatService. init caches the VelriRel context in ctx,
 * configures debug output, turns off automatic exception capture, sets periodic sending, and then
 * starts the service with app_key. Every non-empty event method builds the same five-field user
 * map with getUserInfo and routes it through eventCustom under its own method name. eventCustom
 * converts the map to Properties and tracks it with the cached ctx. Pay and economy events record
 * nothing.
 */
package com.velrirel.stat.mta;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.velrirel.VelriRel;
import com.velrirel.VelriRelData;
import com.velrirel.analytics.VelriRelAnalyticsBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MTAStatSDK extends VelriRelAnalyticsBase {

	/**
	 * Set only in init and read by eventCustom, so it stays null until init has run.
	 */
	private Context ctx;

	@Override
	public void applicationOnCreate(Context context) {
	}

	@Override
	public void init() {
		// Boolean.parseBoolean below returns true only for "true" in any letter case, so a missing
		// or other is_debug value turns debugging off.
		Map<String, String> map = getExtrasParams();
		String app_key = map.get("app_key");
		// 调试模式是否开启
		String is_debug = map.get("is_debug");

		ctx = VelriRel.getInstance().getContext();
		// 接口调用类实例化
		StatisticsDataAPI.instance(ctx);
		// 统计相关类实例化
		StatService.setContext(ctx);
		// 打开或关闭调试信息
		StatConfig.setDebugEnable(Boolean.parseBoolean(is_debug));
		// 是否让mta对未捕获的异常进行捕获
		StatConfig.setAutoExceptionCaught(false);
		// 设置发送策略为定时
		StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);

		// "3.4.3" is passed as the version string. A start failure is only printed: init returns
		// normally, and later events still call trackCustomKVEvent.
		try {
			// 初始化并启动MTA
			StatService.startStatService(ctx, app_key, "3.4.3");
		} catch (MtaSDkException e) {
			// MTA初始化失败
			e.printStackTrace();
		}
	}

	@Override
	public void eventLogin() {
		// Every event method except pay and economy follows this pattern, so each sends the same
		// five user fields under its own event name.
		Map<String, String> info = getUserInfo();
		eventCustom("eventLogin", info);
	}

	@Override
	public void eventLogout() {
		Map<String, String> info = getUserInfo();
		eventCustom("eventLogout", info);
	}

	@Override
	public void eventCreateRole() {
		Map<String, String> info = getUserInfo();
		eventCustom("eventCreateRole", info);
	}

	@Override
	public void eventExitGame() {
		Map<String, String> info = getUserInfo();
		eventCustom("eventExitGame", info);
	}

	@Override
	public void eventLevelup() {
		Map<String, String> info = getUserInfo();
		eventCustom("eventLevelup", info);
	}

	@Override
	public void eventPay() {
	}

	@Override
	public void eventEconomy(String itemName, int itemAmount, float itemTotalPrice) {
	}

	@Override
	public void eventCustom(String eventName, Map<String, String> eventMap) {
		Properties prop = new Properties();
		if (eventMap != null) {
			Set<String> mapList = eventMap.keySet();
			for (String key : mapList) {
				// Null values are skipped because Properties, as a Hashtable, throws
				// NullPointerException on a null value. A user field with no value is therefore
				// left out of the event, not sent as null.
				if (eventMap.containsKey(key) && eventMap.get(key) != null) {
					prop.setProperty(key, eventMap.get(key));
				}
			}
		}
		// Uses the ctx cached in init, not a fresh VelriRel context.
		StatService.trackCustomKVEvent(ctx, eventName, prop);
	}

	// 用户基本信息获取
	public Map<String, String> getUserInfo() {
		// Values come straight from VelriRelData and may be null; eventCustom drops any that are.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", VelriRelData.getInstance().getGameUserID());
		map.put("userName", VelriRelData.getInstance().getGameUserName());
		map.put("userLevel", VelriRelData.getInstance().getGameUserLevel());
		map.put("serverId", VelriRelData.getInstance().getServerId());
		map.put("serverName", VelriRelData.getInstance().getServerName());
		return map;
	}

	// -----------------------------------------生命周期-----------------------------------------

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
		// Pause and resume pass the current VelriRel context rather than the ctx cached in init.
		StatService.onPause(VelriRel.getInstance().getContext());
	}

	@Override
	public void onResume() {
		StatService.onResume(VelriRel.getInstance().getContext());
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

}
