package app.sdk.core;

/**
 * The registry's messageModule slot: shows a server message to the player.
 */
public interface ResultCallback {
    void showMessage(String message);
}
