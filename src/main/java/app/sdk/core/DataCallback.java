/*
 * Receives a text message, a NetworkState result, or an error string.
 */
package app.sdk.core;

public interface DataCallback {
    void onMessage(String message);

    void onData(NetworkState networkState);

    void onError(String error);
}
