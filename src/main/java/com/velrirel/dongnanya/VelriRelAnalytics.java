/*
 * Reports game-role data and named events to the Quatetia SDK for the VelriRel analytics
 * interface. Role data is read from VelriRelData and sent through enterGame, createGameRole,
 * roleLevelUpgrade and selectGameServer. Named events go to trackEvent with a one-entry map.
 * Lifecycle hooks and eventEconomy are empty. Several event methods first call
 * DongnanyaSDK.eventLogin, which is empty, so that call adds nothing to their order.
 */
package com.velrirel.dongnanya;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatetia.sdk.QuatetiaSDK;
import com.velrirel.VelriRelData;
import com.velrirel.analytics.VelriRelAnalyticsBase;
import com.velrirel.utils.log.VelriRelLog;

import java.util.HashMap;
import java.util.Map;

public class VelriRelAnalytics extends VelriRelAnalyticsBase {
    @Override
    public void init() {
    }

    @Override
    public void applicationOnCreate(Context context) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void eventLogin() {
        // A missing or non-numeric level makes parseInt throw, so enterGame is skipped and the
        // error is logged, but the login event below is still tracked.
        try {
            String id = VelriRelData.getInstance().getGameUserID();
            String userName = VelriRelData.getInstance().getGameUserName();
            int userLevel = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
            QuatetiaSDK.enterGame(id, userName, userLevel);
            VelriRelLog.getInstance().d("enterGame:" + id + "/" + userName + "/" + userLevel);
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
        DongnanyaSDK.getInstance().eventLogin();
        Map<String,Object> eventValues =new HashMap<String,Object>();
        eventValues.put("login_in","login_in");
        QuatetiaSDK.trackEvent("login", eventValues);
    }

    @Override
    public void eventLogout() {
        DongnanyaSDK.getInstance().eventLogout();
    }

    @Override
    public void eventCreateRole() {
        String gameUserID = VelriRelData.getInstance().getGameUserID();
        String gameUserName = VelriRelData.getInstance().getGameUserName();
        QuatetiaSDK.createGameRole(gameUserID, gameUserName);
        VelriRelLog.getInstance().d("createGameRole:" + gameUserID + "/" + gameUserName);
        DongnanyaSDK.getInstance().eventLogin();
        Map<String,Object> eventValues =new HashMap<String,Object>();
        eventValues.put("creat_role","creat_role");
        QuatetiaSDK.trackEvent("creat_role", eventValues);
    }

    @Override
    public void eventExitGame() {
        DongnanyaSDK.getInstance().eventExitGame();
    }

    @Override
    public void eventLevelup() {
        try {
            String userLevelStr = VelriRelData.getInstance().getGameUserLevel();
            QuatetiaSDK.roleLevelUpgrade(Integer.parseInt(userLevelStr));
            VelriRelLog.getInstance().d("roleLevelUpgrade:" + userLevelStr);
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
        // The level is parsed again outside the try, so a non-numeric level, which the block above
        // only logs, throws from here. Every tenth level is tracked: level 20 gives 20 % 10 == 0
        // and the event "rolelevel20" with {"rolelevel": 20}, while level 15 tracks nothing.
        int userLevel = Integer.parseInt(VelriRelData.getInstance().getGameUserLevel());
        if (userLevel % 10 == 0) {
            DongnanyaSDK.getInstance().eventLogin();
            String eventName = "rolelevel" + userLevel;
            Map<String,Object> eventValues =new HashMap<String,Object>();
            eventValues.put("rolelevel",userLevel);
            QuatetiaSDK.trackEvent(eventName, eventValues);
        }
    }

    @Override
    public void eventPay() {
        DongnanyaSDK.getInstance().eventLogin();
        Map<String,Object> eventValues =new HashMap<String,Object>();
        eventValues.put("purchase","purchase");
        QuatetiaSDK.trackEvent("purchase", eventValues);
    }

    /**
     * Not an override: DongnanyaSDK.pay calls it on a fresh instance when a payment is started.
     */
    public void eventPayStart() {
        DongnanyaSDK.getInstance().eventLogin();
        Map<String,Object> eventValues =new HashMap<String,Object>();
        eventValues.put("add_to_payment","add_to_payment");
        QuatetiaSDK.trackEvent("add_to_payment", eventValues);
    }

    @Override
    public void eventEconomy(String type, int RMBNum, float virtualCurrencyNum) {
    }

    @Override
    public void eventCustom(String event, Map<String, String> info) {
        // Null or empty event names are ignored.
        if(TextUtils.isEmpty(event)){
            return;
        }
        VelriRelLog.getInstance().d("eventCustom:" + event);
        VelriRelLog.getInstance().d("info:" + (info == null ? "null" : info));
        // One map serves every branch. The event can equal only one of the names, so at most one
        // branch fills the map and tracks it.
        Map<String,Object> eventValues =new HashMap<String,Object>();
        if (event.equals("AT_Join_Guild")) {
            eventValues.put("join_the_alliance","join_the_alliance");
            QuatetiaSDK.trackEvent("join_the_alliance", eventValues);
        }
        if (event.equals("AT_First_Open")) {
            eventValues.put("first_open","first_open");
            QuatetiaSDK.trackEvent("first_open", eventValues);
        }
        if (event.equals("AT_Vip_Level")){
            String level = "";
            // With info {"i": "5"} the event is "vip_level5" with {"vip_level": "5"}; without key
            // "i" it is "vip_level" with an empty level.
            if (info != null && info.containsKey("i"))
                level = info.get("i");
            String eventName = "vip_level"+level;
            eventValues.put("vip_level",level);
            QuatetiaSDK.trackEvent(eventName, eventValues);
        }
        // Tutorial completion is recognised, but nothing is sent.
        if (event.equals("AT_Tutorial_Complete")) {
        }
        if (event.equals("AT_First_Pay_Award")){
            eventValues.put("first_purchase","first_purchase");
            QuatetiaSDK.trackEvent("first_purchase", eventValues);
        }
        if (event.equals("AT_1_Pay_2_Login")){
            eventValues.put("purchase&2_day_retented_users","purchase&2_day_retented_users");
            QuatetiaSDK.trackEvent("purchase&2_day_retented users", eventValues);
        }

        // Key "i" holds "id|name"; with no '|' the name is empty, and without "i" empty strings
        // are sent.
        if (event.equals("AT_Select_ServerId")) {
            String serverid = "";
            String servername = "";
            if (info != null && info.containsKey("i")) {
                String idName = info.get("i");
                // The pipe is escaped because split takes a regular expression; an unescaped "|"
                // matches the empty string and would split between every character.
                String[] temp = idName.split("\\|");
                serverid = temp[0];
                servername = temp.length > 1 ? temp[1] : "";
            }
            QuatetiaSDK.selectGameServer(serverid, servername);
            VelriRelLog.getInstance().d("selectGameServer:" + serverid + "/" + servername);
        }

        if(event.equals("AT_Get_Married")){
            eventValues.put("get_married","get_married");
            QuatetiaSDK.trackEvent("get_married", eventValues);
        }
    }
}
