package app.sdk.core;

/**
 * What the login screens (LoginDialog, FloatPanel) ask of the login flow: one method per button,
 * the visibility of each third-party button, and the saved e-mail.
 */
public interface SessionHandler {
    void setLoginCallback(PayStateListener loginCallback);

    /** Token login of the saved user. */
    void release();

    /** The e-mail to prefill. */
    String getToken();

    void setUserInfo(String email, String password);

    /** Guest login. */
    void dismiss();

    /** Google login. */
    void refresh();

    /** Huawei login. */
    void login();

    /** Sign-up, or the upgrade of the current guest when upgrade is true. */
    void onResult(boolean upgrade, String email, String password);

    /** Facebook login. */
    void clearSession();

    /** Naver login. */
    void showDialog();

    /** Password reset for this e-mail. */
    void showMessage(String input);

    boolean isEnabled();

    boolean isReady();

    boolean isLoggedIn();

    boolean isSupported();
}
