package app.sdk.core;

/**
 * The registry's storageModule slot: shows a server message to the player.
 */
public interface ResultCallback {
    void showMessage(String message);
}
