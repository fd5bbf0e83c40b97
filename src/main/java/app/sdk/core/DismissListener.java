/*
 * Single no-argument completion callback that carries no result or error.
 */
package app.sdk.core;

public interface DismissListener {

    void onComplete();
}
