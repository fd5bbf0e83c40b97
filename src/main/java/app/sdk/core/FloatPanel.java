/*
 * Shows a non-cancelable floating panel that signs the user in with a saved token, shows a loading
 * view and then the account view, and slides itself away three seconds after the account view
 * appears. show loads the theme into the static themeConfig, then init registers a listener on the
 * SessionHandler and builds the views, and showDialog displays the dialog before starting the
 * token login. Callbacks from the handler swap the single view held in the body container. An
 * error, or a tap on switch or bind, closes the panel and opens LoginDialog instead. After that,
 * dialog is null, so the guarded callbacks and the delayed slide-out do nothing.
 */
package app.sdk.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FloatPanel {

    private Dialog dialog;
    private View baseView;
    private View loggedInView;

    private TextView bindButton;

    private View loadingView;

    private ViewGroup bodyContainer;
    private SessionHandler loginManager;
    /**
     * Set through the listener's post(). It runs only after the slide-out animation ends and the
     * dialog is dismissed, and it is skipped if dialog was nulled first.
     */
    private Runnable dismissAction;
    /**
     * Static, so it is shared by every panel. show() must assign it before init, because
     * applyBackground and initLoggedInViews read it.
     */
    private static UiStyle themeConfig;

    public static void show(Activity parent, SessionHandler manager) {
        themeConfig = UiStyle.load(parent.getApplicationContext());
        FloatPanel dialog = new FloatPanel();
        dialog.init(parent, manager);
        dialog.showDialog();
    }

    private void noOp() {
    }

    private void applyBackground() {
        View dialog_bg = ResUtil.findView(baseView, "dialog_bg");
        float radius = 20f;
        dialog_bg.setBackground(ShapeDrawables.createGradient(new int[]{themeConfig.getBackgroundColor()}, radius));
    }

    /**
     * The dialog is shown before loginWithToken() is called on the handler, so callbacks triggered by
     * loginWithToken() find the dialog showing and are not dropped by the isShowing checks.
     */
    private void showDialog() {
        if (dialog != null)
            dialog.show();
        if (this.loginManager != null)
            loginManager.loginWithToken();
    }

    private void animateDismiss() {
        // Slides the whole panel 300 pixels upward (translationY is in pixels) over 600 ms before
        // it is dismissed.
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(baseView, "translationY", -300f)
                        .setDuration(600);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A switch or bind tap during the animation may already have dismissed the panel
                // and nulled dialog; in that case neither the dismiss nor dismissAction runs.
                if (dialog != null) {
                    dialog.dismiss();
                    if (dismissAction != null)
                        dismissAction.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    private void init(Activity parent, SessionHandler manager) {
        // Registers this panel's listener on the handler. Its handlers use loadingView,
        // loggedInView and bodyContainer, which are assigned below.
        this.bindCallbacks(manager);
        LayoutInflater layoutInflater = parent.getLayoutInflater();
        baseView = ResUtil.inflateView(layoutInflater, "quatetia_view_float_base5");
        loggedInView = ResUtil.inflateView(layoutInflater, "quatetia_view_float_logined5");
        loadingView = ResUtil.inflateView(layoutInflater, "quatetia_view_loading");

        // The body starts empty here. Its first view is added only when the handler calls
        // showLoading or onLoggedIn.
        bodyContainer = (ViewGroup) ResUtil.findView(baseView, "body");
        applyBackground();
        initLoggedInViews();
        noOp();
        dialog = new Dialog(parent, ResourceLookup.getStyleResource(parent, "quatetia_dialog_custom_style"));
        // Neither a back press nor an outside tap closes the panel. It goes away only through
        // animateDismiss, an error, or the switch and bind buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(baseView);
        dialog.setCancelable(false);
    }

    private void initLoggedInViews() {
        TextView switchBtn = (TextView) ResUtil.findView(loggedInView, "switch_btn");
        TextView userAccountTv = (TextView) ResUtil.findView(loggedInView, "user_account_tv");
        // Kept as a field so onLoggedIn can show it only for accounts that have no e-mail.
        bindButton = (TextView) ResUtil.findView(loggedInView, "bind_btn");
        // getColorPrimaries() must hold at least one color, or the [0] index throws.
        userAccountTv.setTextColor(themeConfig.getColorPrimaries()[0]);
        switchBtn.setBackground(ShapeDrawables.createGradient(themeConfig.getColorPrimaries(),
                20));
        bindButton.setBackground(ShapeDrawables.createGradient(themeConfig.getColorPrimaries(),
                20));
        TextView userTv = (TextView) ResUtil.findView(loggedInView, "user_tv");
        TextView welcomeTv = (TextView) ResUtil.findView(loggedInView, "welcome_tv");
        userTv.setTextColor(themeConfig.getTextColorSecondary());
        welcomeTv.setTextColor(themeConfig.getTextColorSecondary());
        switchBtn.setTextColor(themeConfig.getTextColorPrimary());
        bindButton.setTextColor(themeConfig.getTextColorPrimary());
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LoginDialog on its sign-in view (showRegister false), which registers its
                // own listener on the same handler. Nulling dialog afterwards stops this panel's
                // guarded callbacks and its pending slide-out.
                if (dialog != null)
                    dialog.dismiss();
                LoginDialog.showNormalLogin((Activity) view.getContext(), loginManager, false);
                dialog = null;
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();
                // Same as the switch button, but passes true, so LoginDialog opens on its register
                // view with registerMode set.
                LoginDialog.showNormalLogin((Activity) view.getContext(), loginManager, true);
                dialog = null;
            }
        });
    }

    private void bindCallbacks(SessionHandler manager) {
        loginManager = manager;
        loginManager.setLoginCallback(new PayStateListener() {
            @Override
            public void showLoading() {
                switchView(loadingView);
            }

            @Override
            public void showError(String message) {
                // Acts only while the panel is visible. The work is posted to loadingView so the
                // dialog and view changes run on the UI thread. A failed token login falls back to
                // the normal sign-in dialog.
                if (dialog != null && dialog.isShowing())
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null)
                                dialog.dismiss();
                            LoginDialog.showNormalLogin((Activity) loadingView.getContext(), loginManager, false);
                            dialog = null;
                        }
                    });
            }

            // Shows the account view. An empty e-mail means the account is unbound, so the
            // bind button appears and the account id is shown instead, e.g. ("", "guest123")
            // shows "guest123" with the bind button.
            @Override
            public void onLoggedIn(String email, String accountId) {
                if (dialog != null && dialog.isShowing())
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Showing the logged-in view also schedules the slide-out three
                            // seconds later, through switchView.
                            switchView(loggedInView);
                            if (bindButton != null) {
                                bindButton.setVisibility(TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE);
                            }
                            setAccountText(TextUtils.isEmpty(email) ? accountId : email);
                        }
                    });
            }

            @Override
            public void onResetMailSent() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void post(Runnable runnable) {
                // Stores the action instead of running it, deferring it until the slide-out
                // animation has finished. LoginDialog's listener runs the same kind of action at
                // once.
                dismissAction = runnable;
            }
        });
    }

    private void setAccountText(String str) {
        // Looks the TextView up again by name instead of keeping a field. The null check makes a
        // layout without user_account_tv simply skip the text.
        TextView userAccountTv = (TextView) ResUtil.findView(loggedInView, "user_account_tv");
        if (userAccountTv != null)
            userAccountTv.setText(str);
    }

    private void switchView(final View view) {
        // Only the logged-in view arms the auto-dismiss. After 3000 ms, if the panel is still
        // showing, it slides away; switching views again does not cancel this timer.
        if (view == loggedInView) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        animateDismiss();
                    }
                }
            }, 3000);
        }
        // The body is cleared before the new view is added, so the new view replaces the previous
        // one. Exceptions from the swap are printed and otherwise ignored.
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    ResUtil.clearViews(bodyContainer);
                    ResUtil.addViewTo(bodyContainer, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
