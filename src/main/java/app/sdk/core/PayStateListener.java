package app.sdk.core;

/**
 * What the login flow tells the login window that shows it: loading, errors, the logged-in
 * account, the sent reset mail, and the work to run after a login.
 */
public interface PayStateListener {

    void showLoading();

    void onResetMailSent();

    void onLoggedIn(String email, String accountId);

    void showError(String message);

    void post(Runnable runnable);

    void hideLoading();
}
