/*
 * Turns each reply to a LoginFlow request into dialog updates and stored session state. As the
 * shared RequestListener, its callbacks run on the request's worker thread, and it reaches the
 * dialog only through LoginFlow's static accessor.
 */
package com.quatetia.ui;

import android.text.TextUtils;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;

import app.sdk.core.DataManager;
import app.sdk.core.PrefsStore;
import app.sdk.core.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseHandler implements RequestListener {
    public final LoginFlow flow;

    public LoginResponseHandler(LoginFlow flow) {
        super();
        this.flow = flow;
    }

    @Override
    public void onStart(HttpRequest request) {
        if (LoginFlow.getDialog(this.flow) != null) {
            LoginFlow.getDialog(this.flow).showLoading();
        }
    }

    @Override
    public void onResponse(HttpRequest request, JSONObject response) {
        try {
            // Codes 200 and 40009 both take the success path; a missing resultCode reads as 0 and
            // falls to the error path.
            int resultCode = response.optInt("resultCode");
            if (resultCode == 200 || resultCode == 40009) {
                if (LoginFlow.getDialog(this.flow) != null) {
                    LoginFlow.getDialog(this.flow).hideLoading();
                }
                // A password-reset reply only announces the sent mail; no user is created or
                // stored.
                if (request.getEvent().equals("password-reset-request")) {
                    LoginFlow.getDialog(this.flow).onResetMailSent();
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                SdkUser sdkUser = new SdkUser(data);
                DataManager.getInstance().setCurrentUser(sdkUser);
                PostLoginTask postLoginTask = new PostLoginTask(this, data, sdkUser);
                // With a dialog, the post-login task is posted to it and onLoggedIn follows;
                // without one, the task runs now on this worker thread.
                if (LoginFlow.getDialog(this.flow) != null) {
                    LoginFlow.getDialog(this.flow).post(postLoginTask);
                    LoginFlow.getDialog(this.flow).onLoggedIn(sdkUser.getEmail(), sdkUser.getAccountId());
                } else {
                    postLoginTask.run();
                }
                // The email is saved only when non-empty, and getSavedEmail in LoginFlow reads it
                // back.
                if (!TextUtils.isEmpty(sdkUser.getEmail())) {
                    PrefsStore.putString("user_email", sdkUser.getEmail());
                }
                // Besides completing the login, 40009 also shows the server's message as a toast.
                if (resultCode == 40009) {
                    LoginFlow.showToast(this.flow, response.optString("message"));
                    return;
                }
                return;
            }
            // The first entry of a "data" array wins over "message", e.g.
            // {"message":"x","data":["y"]} shows "y".
            String message = response.optString("message");
            JSONArray dataArray = response.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                message = dataArray.getString(0);
            }
            if (LoginFlow.getDialog(this.flow) != null) {
                LoginFlow.getDialog(this.flow).hideLoading();
                LoginFlow.getDialog(this.flow).showError(message);
            }
        } catch (Exception e) {
            // Also reached when a success reply lacks a data object, since SdkUser then reads from
            // null.
            e.printStackTrace();
            if (LoginFlow.getDialog(this.flow) != null) {
                LoginFlow.getDialog(this.flow).hideLoading();
                LoginFlow.getDialog(this.flow).showError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Called when the post fails or the reply cannot be parsed; the exception text follows a fixed
     * prefix.
     */
    @Override
    public void onError(HttpRequest request, Exception e) {
        if (LoginFlow.getDialog(this.flow) != null) {
            LoginFlow.getDialog(this.flow).hideLoading();
            LoginFlow.getDialog(this.flow).showError("Login failed " + e.getLocalizedMessage());
        }
    }
}
