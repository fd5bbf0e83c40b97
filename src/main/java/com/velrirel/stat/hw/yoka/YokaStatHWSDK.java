/*
 * Forwards game analytics to AnalyticsHWSdk and AnalyticsEvent. init reads app_id, channel_id and
 * group_id from the plugin extras and starts the SDK with the VelriRel context. Login, logout and
 * role-creation events each build a fresh user record from VelriRelData. Level-up instead updates
 * the SDK's shared UserInfo, and custom events copy the caller's map into a CustomInfo. Only
 * onPause and onResume are forwarded; exit, pay and economy events record nothing.
 */
package com.velrirel.stat.hw.yoka;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.velrirel.VelriRel;
import com.velrirel.VelriRelData;
import com.velrirel.analytics.VelriRelAnalyticsBase;
import com.velrirel.utils.log.VelriRelLog;

import java.util.Map;
import java.util.Set;

public class YokaStatHWSDK extends VelriRelAnalyticsBase {
	@Override
	public void applicationOnCreate(Context context) {

	}

	@Override
	public void init() {
		// A missing key yields null, and that null is passed straight to AnalyticsHWSdk.init.
		Map<String, String> mapMate = getExtrasParams();
		String app_id = mapMate.get("app_id");
		String channel_id = mapMate.get("channel_id");
		String group_id = mapMate.get("group_id");

		AnalyticsHWSdk.init(VelriRel.getInstance().getContext(), app_id, channel_id, group_id);

		AnalyticsHWSdk.synchronizationSend(true);
	}

	@Override
	public void eventLogin() {

		AnalyticsEvent.LoginInfo login = new AnalyticsEvent.LoginInfo();
		login.user.userId = VelriRelData.getInstance().getGameUserID();
		// The role id is filled with the game user ID; there is no separate role ID here.
		login.user.userRoleId = VelriRelData.getInstance().getGameUserID();
		login.user.userName = VelriRelData.getInstance().getTopUserName();
		// parseInt throws NumberFormatException if the level is null, empty or non-numeric, for
		// example "12" gives 12 but "" throws. In that case onLogin is never reached.
		login.user.userLev = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
		// The user type is the same fixed literal for every event.
		login.user.userType = "游戏id";
		// The server ID is reported as the area name.
		login.user.areaName = VelriRelData.getInstance().getServerId();
		AnalyticsEvent.onLogin(VelriRel.getInstance().getContext(), login);

		VelriRelLog.getInstance().d("++++++yoka++stat++++++eventLogin+++++++++");
	}

	@Override
	public void eventLogout() {
		// Logout sends the same LoginInfo fields as login, through AnalyticsEvent.logout instead
		// of onLogin.
		AnalyticsEvent.LoginInfo login = new AnalyticsEvent.LoginInfo();
		login.user.userId = VelriRelData.getInstance().getGameUserID();
		login.user.userRoleId = VelriRelData.getInstance().getGameUserID();
		login.user.userName = VelriRelData.getInstance().getTopUserName();
		login.user.userLev = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
		login.user.userType = "游戏id";
		login.user.areaName = VelriRelData.getInstance().getServerId();
		AnalyticsEvent.logout(VelriRel.getInstance().getContext(), login);

		VelriRelLog.getInstance().d("++++++yoka++stat++++++eventLogout+++++++++");
	}

	@Override
	public void eventCreateRole() {
		// Role creation is reported as a register event, with the same fields and the same
		// parseInt failure case as login.
		AnalyticsEvent.RegisterInfo register = new AnalyticsEvent.RegisterInfo();
		register.user.userId = VelriRelData.getInstance().getGameUserID();
		register.user.userRoleId = VelriRelData.getInstance().getGameUserID();
		register.user.userName = VelriRelData.getInstance().getTopUserName();
		register.user.userLev = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
		register.user.userType = "游戏id";
		register.user.areaName = VelriRelData.getInstance().getServerId();
		AnalyticsEvent.onRegister(VelriRel.getInstance().getContext(), register);

		VelriRelLog.getInstance().d("++++++yoka++stat++++++eventCreateRole+++++++++");
	}

	@Override
	public void eventExitGame() {

	}

	@Override
	public void eventLevelup() {
		// Level-up mutates the object returned by sharedUserInfo rather than building a new
		// record, then pushes it with updateUserInfo.
		AnalyticsEvent.UserInfo user = AnalyticsEvent.UserInfo.sharedUserInfo();
		user.userId = VelriRelData.getInstance().getGameUserID();
		user.userRoleId = VelriRelData.getInstance().getGameUserID();
		user.userName = VelriRelData.getInstance().getTopUserName();
		user.userLev = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
		user.userType = "游戏id";
		user.areaName = VelriRelData.getInstance().getServerId();
		AnalyticsEvent.updateUserInfo(user);

		VelriRelLog.getInstance().d("++++++yoka++stat++++++eventLevelup+++++++++");
	}

	@Override
	public void eventPay() {

	}

	@Override
	public void eventEconomy(String itemName, int itemAmount, float itemTotalPrice) {

	}

	@Override
	public void eventCustom(String eventName, Map<String, String> eventMap) {
		AnalyticsEvent.CustomInfo custom = new AnalyticsEvent.CustomInfo();
		// With a null map, the event is still sent with an empty custom payload.
		if (eventMap != null) {
			Set<String> mapList = eventMap.keySet();
			for (String key : mapList) {
				System.out.println("Key = " + key);
				// Every entry is copied as is, null values included, unlike the MTA plugin, which
				// drops them.
				custom.custom.put(key, eventMap.get(key));
			}
		}
		AnalyticsEvent.setCustomEvent(VelriRel.getInstance().getContext(), eventName, "", custom, null);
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
		// Pause and resume pass the VelriRel context, not an Activity handed to this callback.
		AnalyticsHWSdk.onPause(VelriRel.getInstance().getContext());
	}

	@Override
	public void onResume() {
		AnalyticsHWSdk.onResume(VelriRel.getInstance().getContext());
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
