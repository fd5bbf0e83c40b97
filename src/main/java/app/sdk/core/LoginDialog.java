/*
 * Builds a non-cancelable sign-in dialog that switches between login, forgot-password and register
 * views inside one body container, and forwards each user action to a SessionHandler. The static
 * entry points either open this dialog or hand off to FloatPanel. init registers a listener on the
 * handler, inflates, styles and wires the views, and picks the first view before the Dialog is
 * created. Handler callbacks then drive the loading overlay, error toasts, the reset-mail
 * timestamp and dismissal after sign-in. The theme lives in a static field that showLoginOrFloat
 * loads and showNormalLogin reuses.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LoginDialog {

    private Dialog dialog;
    private View baseView;
    private View loginView;
    private View forgetPwdView;
    private View registerView;
    private View loadingView;
    private ViewGroup bodyContainer;
    private View backButton;
    private SessionHandler loginManager;
    /**
     * Assigned only in showLoginOrFloat. showNormalLogin reads it without loading it, so
     * showLoginOrFloat must have run earlier in the process.
     */
    private static UiStyle themeConfig;
    /**
     * True only when the dialog is opened with showRegister (FloatPanel's bind button). It is
     * passed unchanged to signUp.
     */
    private boolean registerMode = false;

    public static void showNormalLogin(Activity parent, SessionHandler manager, boolean showRegister) {
        LoginDialog dialog = new LoginDialog();
        dialog.init(parent, manager, showRegister);
        dialog.show();
        // Reported after the dialog is shown. The direct path in showLoginOrFloat does not report
        // this step.
        DataManager.getInstance().reportStep("step_show_normal_login");
    }

    public static void showLoginOrFloat(Activity parent, SessionHandler manager, boolean showFloat) {
        themeConfig = UiStyle.load(parent.getApplicationContext());
        // FloatPanel loads its own theme and starts the token login. The else branch opens this
        // dialog on the login view instead.
        if (showFloat)
            FloatPanel.show(parent, manager);
        else {
            LoginDialog dialog = new LoginDialog();
            dialog.init(parent, manager, false);
            dialog.show();
        }
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    private void init(Activity parent, SessionHandler manager, boolean showRegister) {
        // Runs before the views are styled, because applyBackground reads loginManager for the
        // saved e-mail and the provider toggles.
        this.bindCallbacks(manager);
        LayoutInflater layoutInflater = parent.getLayoutInflater();
        baseView = ResUtil.inflateView(layoutInflater, "quatetia_view_base5");
        loginView = ResUtil.inflateView(layoutInflater, "quatetia_view_login5");
        forgetPwdView = ResUtil.inflateView(layoutInflater, "quatetia_view_pwd_forget5");
        registerView = ResUtil.inflateView(layoutInflater, "quatetia_view_register5");

        bodyContainer = (ViewGroup) ResUtil.findView(baseView, "body");
        // Styles and wires the login view. It must follow the inflation above, because it looks up
        // views inside loginView.
        applyBackground();
        initForgetPwdViews();
        initRegisterViews();
        // Sets backButton, which switchView uses, so it must run before the first switchView call
        // below.
        initBaseViews();
        // The loading overlay lives in baseView rather than in the body, so showing it does not
        // replace the current form.
        initLoadingViews();
        if (showRegister) {
            this.registerMode = true;
            this.switchView(registerView);
        } else
            this.switchView(loginView);
        dialog = new Dialog(parent, ResourceLookup.getStyleResource(parent, "quatetia_dialog_custom_style"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(baseView);
    }

    private void applyBackground() {
        // The local named registerBtn is the login_btn view, and its click submits sign-in.
        Button registerBtn = (Button) ResUtil.findView(loginView, "login_btn");
        TextView regBtn = (TextView) ResUtil.findView(loginView, "register_btn");
        TextView guestBtn = (TextView) ResUtil.findView(loginView, "guest_btn");
        View pwdForgetBtn = ResUtil.findView(loginView, "btnLoginViewForgetPw");
        View lineLeft = ResUtil.findView(loginView, "third_partys_text_l");
        TextView thirdPartys = (TextView) ResUtil.findView(loginView, "third_partys_text");
        View lineRight = ResUtil.findView(loginView, "third_partys_text_r");
        EditText accountEdit = (EditText) ResUtil.findView(loginView, "account_edit");
        EditText passwdEdit = (EditText) ResUtil.findView(loginView, "passwd_edit");
        // Password input types render in a monospace face; this restores the default typeface.
        passwdEdit.setTypeface(Typeface.DEFAULT);
        registerBtn.setBackground(ShapeDrawables.createGradient(themeConfig.getColorPrimaries(),
                20));
        registerBtn.setTextColor(themeConfig.getTextColorPrimary());
        regBtn.setTextColor(themeConfig.getTextColorSecondary());
        guestBtn.setTextColor(themeConfig.getTextColorSecondary());
        lineLeft.setBackgroundColor(themeConfig.getTextColorSecondary());
        lineRight.setBackgroundColor(themeConfig.getTextColorSecondary());
        thirdPartys.setTextColor(themeConfig.getTextColorSecondary());
        // Pre-fills the account field with the handler's saved e-mail. This is skipped when the
        // e-mail is null or empty.
        if (loginManager != null && !TextUtils.isEmpty(loginManager.getSavedEmail())) {
            accountEdit.setText(loginManager.getSavedEmail());
        }
        pwdForgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(forgetPwdView);
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(registerView);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String pwd = passwdEdit.getText().toString().trim();
                // Both inputs are trimmed. The && short-circuits, so the password is not checked
                // when the account check fails, and signIn runs only when both checks pass.
                if (ResUtil.checkInput(view.getContext(), account) &&
                        ResUtil.checkPassword(view.getContext(), pwd))
                    loginManager.signIn(account, pwd);
            }
        });
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.guestLogin();
            }
        });
        View fbIcon = ResUtil.findView(loginView, "facebook_btn");
        View googleIcon = ResUtil.findView(loginView, "google_btn");
        View naverIcon = ResUtil.findView(loginView, "naver_btn");
        View huaweiIcon = ResUtil.findView(loginView, "huawei_btn");
        // Each provider icon is shown only when the handler enables it. With a null handler, the
        // layout's own visibility stays, and the listeners below are attached either way.
        if (loginManager != null) {
            fbIcon.setVisibility(loginManager.isFacebookEnabled() ? View.VISIBLE : View.GONE);
            googleIcon.setVisibility(loginManager.isGoogleEnabled() ? View.VISIBLE : View.GONE);
            naverIcon.setVisibility(loginManager.isNaverEnabled() ? View.VISIBLE : View.GONE);
            huaweiIcon.setVisibility(loginManager.isHuaweiEnabled() ? View.VISIBLE : View.GONE);
        }
        fbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.facebookLogin();
            }
        });
        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.googleLogin();
            }
        });
        naverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.naverLogin();
            }
        });
        huaweiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.huaweiLogin();
            }
        });
    }

    private void initForgetPwdViews() {
        Button confirmBtn = (Button) ResUtil.findView(forgetPwdView, "confirm_btn");
        TextView tipsTv = (TextView) ResUtil.findView(forgetPwdView, "email_tips_tv");
        EditText accountEt = (EditText) ResUtil.findView(forgetPwdView, "account_edit");
        tipsTv.setTextColor(themeConfig.getTextColorSecondary());
        confirmBtn.setBackground(ShapeDrawables.createGradient(themeConfig.getColorPrimaries(),
                20));
        confirmBtn.setTextColor(themeConfig.getTextColorPrimary());
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = accountEt.getText().toString().trim();
                if (!ResUtil.checkInput(view.getContext(), uid)) {
                    return;
                }
                // At most one reset request per account within an hour
                long lastTime = PrefsStore.getLongValue(uid, 0);
                // lastTime 0 means there is no record. Example: a reset sent 30 minutes ago gives
                // 1,800,000 < 3,600,000, so the tips toast shows and nothing is sent; after 61
                // minutes the request goes through. The key is the trimmed account text.
                if (lastTime > 0 && System.currentTimeMillis() - lastTime < 3600000) {
                    Toast.makeText(accountEt.getContext(),
                            ResourceLookup.getStringResource(accountEt.getContext(),
                                    "quatetia_forget_pw_tips"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The timestamp is not saved here but only when the handler confirms with
                // onResetMailSent, so a failed request does not start the one-hour wait.
                loginManager.requestPasswordReset(uid);
            }
        });
    }

    private void initRegisterViews() {
        Button confirmBtn = (Button) ResUtil.findView(registerView, "confirm_btn");
        EditText accountEt = (EditText) ResUtil.findView(registerView, "account_edit");
        EditText passwdEt1 = (EditText) ResUtil.findView(registerView, "passwd_edit");
        EditText passwdEt2 = (EditText) ResUtil.findView(registerView, "passwd_edit2");
        passwdEt1.setTypeface(Typeface.DEFAULT);
        passwdEt2.setTypeface(Typeface.DEFAULT);
        confirmBtn.setBackground(ShapeDrawables.createGradient(themeConfig.getColorPrimaries(),
                20));
        confirmBtn.setTextColor(themeConfig.getTextColorPrimary());
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = accountEt.getText().toString().trim();
                String pwd1 = passwdEt1.getText().toString().trim();
                String pwd2 = passwdEt2.getText().toString().trim();
                // All three fields must pass their checks before the two passwords are compared. A
                // mismatch shows a toast and sends nothing.
                if (ResUtil.checkInput(view.getContext(), uid) &&
                        ResUtil.checkPassword(view.getContext(), pwd1) &&
                        ResUtil.checkPassword(view.getContext(), pwd2)) {
                    if (!pwd1.equals(pwd2)) {
                        ResUtil.showToast(view.getContext(),
                                ResourceLookup.getStringResource(view.getContext(), "quatetia_passwd_different_error"));
                        return;
                    }
                    loginManager.signUp(registerMode, uid, pwd1);
                }
            }
        });
    }

    private void initBaseViews() {
        bodyContainer.setBackground(ShapeDrawables.createGradientRadii(new int[]{themeConfig.getBackgroundColor()},
                ResUtil.selectRadius(0, 20)));
        View toolbar = ResUtil.findView(baseView, "logo_bg");
        toolbar.setBackground(ShapeDrawables.createGradientRadii(themeConfig.getColorPrimaries(),
                ResUtil.selectRadius(20, 0)));
        backButton = ResUtil.findView(baseView, "back_btn");
        // Back always returns to the login view, from either the forgot-password or the register
        // view.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(loginView);
            }
        });
    }

    private void initLoadingViews() {
        // Found inside baseView, so this must run after baseView is inflated.
        loadingView = ResUtil.findView(baseView, "loading_vp");
    }

    private void bindCallbacks(SessionHandler manager) {
        loginManager = manager;
        loginManager.setLoginCallback(new PayStateListener() {
            @Override
            public void showLoading() {
                // Each UI change is posted to baseView so it runs on the main thread, whatever
                // thread the handler calls from.
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                            ResUtil.animateView(baseView);
                        }
                    }
                });
            }

            @Override
            public void showError(String message) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(baseView.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoggedIn(String email, String accountId) {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful sign-in the dialog just closes; the email and
                        // accountId arguments are not used here.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResetMailSent() {
                // Records the send time under the e-mail read back from the forgot-password field,
                // which is the same trimmed key the confirm button checks. It matches only if the
                // field was not edited after sending. The toast then formats the success string
                // with that e-mail, and the field is cleared.
                ThreadUtil.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        EditText edit = (EditText) ResUtil.findView(forgetPwdView, "account_edit");
                        if (edit == null) {
                            return;
                        }
                        String email = edit.getText().toString().trim();
                        PrefsStore.putLong(email, System.currentTimeMillis());
                        Toast.makeText(edit.getContext(),
                                String.format(edit.getContext().getString
                                                (ResourceLookup.getStringResource(edit.getContext(),
                                                        "quatetia_bind_email_success")), email),
                                Toast.LENGTH_LONG).show();
                        edit.setText("");
                    }
                });
            }

            @Override
            public void hideLoading() {
                baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void post(Runnable action) {
                // Runs the action immediately, whereas FloatPanel's listener keeps it until its
                // slide-out ends.
                action.run();
            }
        });
    }

    private void switchView(View view) {
        // The back button is hidden only on the login view, the one screen with nowhere to go back
        // to.
        if (view == loginView) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        // Clearing before adding makes the new view replace the previous one, so the body holds a
        // single form.
        ResUtil.clearViews(bodyContainer);
        ResUtil.addViewTo(bodyContainer, view);
    }
}
