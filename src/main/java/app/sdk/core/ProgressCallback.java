package app.sdk.core;

/**
 * A module's start and stop, run by ModuleRegistry.notifyStart and notifyStop.
 */
public interface ProgressCallback {
    void onStart();

    void onFinish();
}
