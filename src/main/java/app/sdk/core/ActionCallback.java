package app.sdk.core;

/**
 * The registry's cafeModule slot: a page that opens on the current activity.
 */
public interface ActionCallback {
    void onAction();
}
