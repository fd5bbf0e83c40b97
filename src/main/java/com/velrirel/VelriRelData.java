/*
 * Lazily created singleton that holds the current session. parseJsonData fills the platform and
 * SDK login fields from the login callback JSON. The game role and server fields are filled only
 * through their setters. Getters return whatever was last stored: null for strings and 0 for the
 * user ID until something is set. No setter checks or syncs with any other field.
 */
package com.velrirel;

import android.text.TextUtils;

import com.velrirel.utils.log.VelriRelLog;

import org.json.JSONObject;

/**
 * SDK通用数据
 * <br/>
 */
public class VelriRelData {
    /**
     * Created on the first getInstance call.
     */
    private static VelriRelData _instance = null;
    /**
     * Assigned last in parseJsonData, so it changes only when all six login keys parsed.
     */
    private String _topLoginData;//登录成功后获取的完整json数据
    /**
     * This is 0 until a login has been parsed or set.
     */
    private int _topUserID;//平台用户ID
    private String _topUserName;//平台用户名

    private String _topToken;//平台token

    private String _sdkUserID;//SDK用户ID
    private String _sdkUserName;//SDK用户名

    /**
     * The JSON carries this as an integer; it is stored here as its decimal string.
     */
    private String _topPlatformID;//SDK渠道

    /**
     * parseJsonData never touches the game and server fields below; only the setters fill them.
     */
    private String _gameUserID;//游戏用户ID
    private String _gameUserName;//游戏用户名
    private String _gameUserLevel;//游戏等级
    private String _gameUserCreateTime;//游戏创角时间
    private String _serverId;//服务器ID
    private String _serverName;//服务器名称

    private VelriRelData() {

    }

    public static VelriRelData getInstance() {
        if (_instance == null) {
            _instance = new VelriRelData();
        }
        return _instance;
    }

    /**
     * 解析通用登录回调数据
     *
     * @param jsonData 登录回调的json数据
     */
    public void parseJsonData(final String jsonData) {
        // Null or empty input returns at once and leaves every earlier value in place.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        try {
            JSONObject loginData = new JSONObject(jsonData);
            // Fields are assigned in order, and a missing or mistyped key throws. For example,
            // JSON with topUserID and topUserName but no sdkUserID updates those two fields. The
            // SDK IDs, the token and the raw login data then keep the previous login's values.
            _topUserID = loginData.getInt("topUserID");
            _topUserName = loginData.getString("topUserName");
            _sdkUserID = loginData.getString("sdkUserID");
            _sdkUserName = loginData.getString("sdkUserName");
            // getInt also accepts a numeric string. Both 12 and "12" become "12"; a non-numeric
            // value throws.
            _topPlatformID = String.valueOf(loginData.getInt("platformID"));
            _topToken = loginData.getString("token");
            _topLoginData = jsonData;
        } catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    public int getTopUserID() {
        return _topUserID;
    }

    /**
     * Setters change single fields and leave the stored raw login JSON as it was.
     */
    public void setTopUserID(int topUserID) {
        this._topUserID = topUserID;
    }

    public String getTopUserName() {
        return _topUserName;
    }

    public void setTopUserName(String topUserName) {
        this._topUserName = topUserName;
    }

    public String getTopToken() {
        return _topToken;
    }

    public void setTopToken(String token) {
        this._topToken = token;
    }

    public String getTopLoginData() {
        return _topLoginData;
    }

    public void setTopLoginData(String topLoginData) {
        this._topLoginData = topLoginData;
    }


    public String getSdkUserID() {
        return _sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this._sdkUserID = sdkUserID;
    }

    public String getSdkUserName() {
        return _sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this._sdkUserName = sdkUserName;
    }

    public String getTopPlatformID() {
        return _topPlatformID;
    }

    public void setTopPlatformID(String platformID) {
        this._topPlatformID = platformID;
    }

    public String getGameUserID() {
        return _gameUserID;
    }

    public void setGameUserID(String userID) {
        this._gameUserID = userID;
    }

    public String getGameUserName() {
        return _gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this._gameUserName = gameUserName;
    }

    public String getGameUserLevel() {
        return _gameUserLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this._gameUserLevel = gameUserLevel;
    }

    public String getGameUserCreateTime() {
        return _gameUserCreateTime;
    }

    public void setGameUserCreateTime(String gameUserCreateTime) {
        this._gameUserCreateTime = gameUserCreateTime;
    }

    public String getServerId() {
        return _serverId;
    }

    public void setServerId(String serverId) {
        this._serverId = serverId;
    }

    public String getServerName() {
        return _serverName;
    }

    public void setServerName(String serverName) {
        this._serverName = serverName;
    }
}
