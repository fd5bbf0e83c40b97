package app.sdk.core;

/**
 * Callbacks for the payment state, plus logging, posting and release hooks.
 */
public interface PayStateListener {

    void onStart();

    void onStop();

    void logEvent(String eventName, String extraInfo);

    void log(String message);

    void post(Runnable runnable);

    void release();
}
