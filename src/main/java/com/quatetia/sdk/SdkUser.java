/*
 * Holds one account's id, token, email and isRegister flag, built from a server JSON object and
 * written back out as JSON text.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUser {
    public String accountId;
    public String email;
    public int isRegister;
    public String token;

    /**
     * optString yields "" and optInt yields 0 for absent or unusable keys, so a partial object
     * never throws; a null jsonObject does throw NullPointerException.
     */
    public SdkUser(JSONObject jsonObject) {
        this.accountId = jsonObject.optString("accountId");
        this.token = jsonObject.optString("token");
        this.email = jsonObject.optString("email");
        this.isRegister = jsonObject.optInt("isRegister");
    }

    public String getAccountId() {
        return this.accountId;

    }

    public String getEmail() {
        return this.email;

    }

    public int getIsRegister() {
        return this.isRegister;

    }

    public String getToken() {
        return this.token;

    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Uses the keys the constructor reads, so the text parses back into an equal user, except that
     * JSONObject.put drops null fields, which come back as "". A JSONException is only logged.
     */
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("accountId", this.accountId);
            jsonObject.put("token", this.token);
            jsonObject.put("email", this.email);
            jsonObject.put("isRegister", this.isRegister);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
