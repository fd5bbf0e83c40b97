/*
 * Drives the login screen and sends the account requests it leads to. onComplete either lets an
 * oppo module log in or shows LoginDialog with a SessionHandler. Each SessionHandler method builds
 * a request from ApiRequests, and third-party logins first get a provider token from a
 * ModuleRegistry module. Every request starts on its own thread with the one shared
 * LoginResponseHandler as listener. That listener shows loading, errors and success on the dialog
 * callback stored through setLoginCallback. The callback may be null, so the code here checks it
 * before each use.
 */
package com.quatetia.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.UtilActivity;

import app.sdk.core.ActivityTracker;
import app.sdk.core.ApiRequests;
import app.sdk.core.DataManager;
import app.sdk.core.DismissListener;
import app.sdk.core.LoginDialog;
import app.sdk.core.Logger;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.PayCallback;
import app.sdk.core.PayStateListener;
import app.sdk.core.PrefsStore;
import app.sdk.core.RequestListener;
import app.sdk.core.SessionHandler;
import app.sdk.core.ThreadUtil;

import java.util.Map;

public final class LoginFlow implements DismissListener {
    /**
     * Null until the dialog calls setLoginCallback; read by LoginResponseHandler as well as by the
     * error callbacks here.
     */
    public PayStateListener dialog;
    /**
     * One listener serves every request this flow starts, so overlapping requests report into the
     * same dialog.
     */
    public RequestListener responseListener = new LoginResponseHandler(this);

    /**
     * These static helpers let the anonymous callbacks and LoginResponseHandler reach the dialog,
     * the toast and request starting.
     */
    public static PayStateListener getDialog(LoginFlow flow) {
        return flow.dialog;
    }

    public static PayStateListener setDialog(LoginFlow flow, PayStateListener dialog) {
        flow.dialog = dialog;
        return dialog;
    }

    public static void showToast(LoginFlow flow, String message) {
        flow.showToast(message);
    }

    public static void sendRequest(LoginFlow flow, HttpRequest request) {
        flow.startRequest(request);
    }

    /**
     * A null request is ignored. The listener is set before start() so that onStart is not missed.
     * Because start() launches a Thread, each HttpRequest can be sent only once; a second start()
     * throws IllegalThreadStateException.
     */
    public final void startRequest(HttpRequest request) {
        if (request == null) {
            return;
        }
        request.setListener(this.responseListener);
        request.start();
    }

    /**
     * Posted to the UI thread because callers include response callbacks running on a request's
     * worker thread.
     */
    public final void showToast(final String message) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Toast.makeText(ActivityTracker.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onComplete() {
        // When an oppo login module exists it performs the whole login and the dialog is never shown.
        if (ModuleRegistry.getInstance().getOppoLoginModule() != null) {
            // A cancel does nothing and an error shows a toast, since there may be no dialog on
            // this path. On success the result's token and ssoid go to thirdPartyLogin, in the
            // slots the google call uses for token and id.
            ModuleRegistry.getInstance().getOppoLoginModule().onPaymentResult(ActivityTracker.getCurrentActivity(), new PayCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {
                    LoginFlow.showToast(LoginFlow.this, message);
                }

                @Override
                public void onSuccess(Map<String, String> result) {
                    LoginFlow.sendRequest(LoginFlow.this, ApiRequests.thirdPartyLogin(LoginDialogHandler.LoginType.oppo.name(), result.get("token"), null, result.get("ssoid"), null));
                }
            });
            // Returning here skips both the dialog and the step report below.
            return;
        }
        // The last argument is true when DataManager has a saved user; the step reported after the
        // call makes the same choice.
        LoginDialog.showLoginOrFloat(ActivityTracker.getCurrentActivity(), new SessionHandler() {
            @Override
            public void loginWithToken() {
                // Logs in again with the saved account id and token, without a password.
                SdkUser userInfo = DataManager.getInstance().loadLastUser();
                LoginFlow.sendRequest(LoginFlow.this, ApiRequests.tokenLogin(userInfo.getAccountId(), userInfo.getToken()));
            }

            @Override
            public void guestLogin() {
                DataManager.getInstance().reportStep("step_press_fast_login_btn");
                // A guest login sends no credentials; the step is reported before the request
                // starts.
                LoginFlow.sendRequest(LoginFlow.this, ApiRequests.guest());
            }

            @Override
            public void googleLogin() {
                DataManager.getInstance().reportStep("step_press_google_login_btn");
                // Handlers are looked up by ActionType name, the same key UtilActivity uses for
                // the activity result. A cancel does nothing; an error is logged and shown with
                // its text.
                ModuleRegistry.getInstance().findHandler(UtilActivity.ActionType.GoogleLogin.name()).onActivityReadyWith(ActivityTracker.getCurrentActivity(), new PayCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Logger.logLong(message);
                        if (LoginFlow.getDialog(LoginFlow.this) != null) {
                            LoginFlow.getDialog(LoginFlow.this).showError(String.format("Google login failed (%s)", message));
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> result) {
                        // The five thirdPartyLogin arguments are filled per provider. google sends
                        // token and id, huawei token and idToken, naver token and refreshToken,
                        // and oppo sends token with ssoid in the id slot. The other slots are
                        // null.
                        LoginFlow.sendRequest(LoginFlow.this, ApiRequests.thirdPartyLogin(LoginDialogHandler.LoginType.google.name(), result.get("token"), null, result.get("id"), null));
                    }
                });
            }

            @Override
            public void huaweiLogin() {
                ModuleRegistry.getInstance().findHandler(UtilActivity.ActionType.HwLogin.name()).onActivityReadyWith(ActivityTracker.getCurrentActivity(), new PayCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Logger.logLong(message);
                        if (LoginFlow.getDialog(LoginFlow.this) != null) {
                            // Unlike the google and facebook errors, this one shows no message
                            // text.
                            LoginFlow.getDialog(LoginFlow.this).showError("Huawei login failed");
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> result) {
                        LoginFlow.sendRequest(LoginFlow.this, ApiRequests.thirdPartyLogin(LoginDialogHandler.LoginType.huawei.name(), result.get("token"), null, null, result.get("idToken")));
                    }
                });
            }

            // With upgrade set, the current user's id and token are sent with the new email and
            // password. If there is no current user, nothing is sent and no error is shown.
            // Without upgrade, a fresh account is requested. The step is reported in every case.
            @Override
            public void signUp(boolean upgrade, String email, String password) {
                DataManager.getInstance().reportStep("step_press_register_login_btn");
                if (upgrade) {
                    SdkUser userInfo = DataManager.getInstance().getCurrentUser();
                    if (userInfo == null) {
                        return;
                    }
                    LoginFlow.sendRequest(LoginFlow.this, ApiRequests.upgradeAccount(userInfo.getAccountId(), userInfo.getToken(), email, password));
                    return;
                }
                LoginFlow.sendRequest(LoginFlow.this, ApiRequests.signUp(email, password));
            }

            @Override
            public void signIn(String email, String password) {
                // Email sign-in sends both fields as typed; nothing is checked here.
                DataManager.getInstance().reportStep("step_press_normal_login_btn");
                LoginFlow.sendRequest(LoginFlow.this, ApiRequests.signIn(email, password));
            }

            @Override
            public void facebookLogin() {
                DataManager.getInstance().reportStep("step_press_fb_login_btn");
                ModuleRegistry.getInstance().findHandler(UtilActivity.ActionType.FBLogin.name()).onActivityReadyWith(ActivityTracker.getCurrentActivity(), new PayCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Logger.logLong(message);
                        if (LoginFlow.getDialog(LoginFlow.this) != null) {
                            LoginFlow.getDialog(LoginFlow.this).showError(String.format("Facebook login failed (%s)", message));
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> result) {
                        LoginFlow.sendRequest(LoginFlow.this, ApiRequests.thirdPartyLogin(LoginDialogHandler.LoginType.facebook.name(), result.get("token"), null, result.get("id"), null));
                    }
                });
            }

            @Override
            public void naverLogin() {
                DataManager.getInstance().reportStep("step_press_naver_login_btn");
                // naver login comes from getNaverLoginModule rather than a findHandler lookup.
                ModuleRegistry.getInstance().getNaverLoginModule().onPaymentActivityWith(ActivityTracker.getCurrentActivity(), new PayCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        Logger.logLong(message);
                        if (LoginFlow.getDialog(LoginFlow.this) != null) {
                            LoginFlow.getDialog(LoginFlow.this).showError("Naver login failed");
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> result) {
                        LoginFlow.sendRequest(LoginFlow.this, ApiRequests.thirdPartyLogin(LoginDialogHandler.LoginType.naver.name(), result.get("token"), result.get("refreshToken"), null, null));
                    }
                });
            }

            // huawei is on only when the stored field equals "1", ignoring case; the other three
            // providers are on whenever their stored id is non-empty.
            @Override
            public boolean isHuaweiEnabled() {
                return "1".equalsIgnoreCase(PrefsStore.readJsonField("isOpenHwLogin"));
            }

            @Override
            public boolean isNaverEnabled() {
                return !TextUtils.isEmpty(PrefsStore.readJsonField("naverId"));
            }

            @Override
            public boolean isGoogleEnabled() {
                return !TextUtils.isEmpty(PrefsStore.readJsonField("googleId"));
            }

            @Override
            public boolean isFacebookEnabled() {
                return !TextUtils.isEmpty(PrefsStore.readJsonField("FBid"));
            }

            @Override
            public void requestPasswordReset(String input) {
                // a special prefix switches on logging instead of requesting a password reset
                if (input.startsWith("DEBUG_CODE_PLACEHOLDER")) {
                    Logger.enableLogging();
                } else {
                    LoginFlow.sendRequest(LoginFlow.this, ApiRequests.requestPasswordReset(input));
                }
            }

            @Override
            public void setLoginCallback(PayStateListener loginCallback) {
                // The dialog hands over its callback here; from then on loading, error and success
                // go to it.
                LoginFlow.setDialog(LoginFlow.this, loginCallback);
            }

            @Override
            public String getSavedEmail() {
                // Returns the saved email, or empty.
                return PrefsStore.getStringOrDefault("user_email", "");
            }
        }, DataManager.getInstance().loadLastUser() != null);
        // Reported right after the dialog is shown, whichever path the user then takes.
        DataManager.getInstance().reportStep(DataManager.getInstance().loadLastUser() != null ? "step_show_fast_login" : "step_show_normal_login");
    }
}
