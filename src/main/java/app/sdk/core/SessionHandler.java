package app.sdk.core;

/**
 * What the login screens (LoginDialog, FloatPanel) ask of the login flow: one method per button,
 * the visibility of each third-party button, and the saved e-mail.
 */
public interface SessionHandler {
    void setLoginCallback(PayStateListener loginCallback);

    /** Token login of the saved user. */
    void loginWithToken();

    /** The e-mail to prefill. */
    String getSavedEmail();

    void signIn(String email, String password);

    void guestLogin();

    void googleLogin();

    void huaweiLogin();

    /** Sign-up, or the upgrade of the current guest when upgrade is true. */
    void signUp(boolean upgrade, String email, String password);

    void facebookLogin();

    void naverLogin();

    /** Password reset for this e-mail. */
    void requestPasswordReset(String input);

    boolean isFacebookEnabled();

    boolean isGoogleEnabled();

    boolean isNaverEnabled();

    boolean isHuaweiEnabled();
}
