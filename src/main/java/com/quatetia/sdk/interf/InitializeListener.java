/*
 * The answer to SdkManager.init: success, or failure with the config request's message.
 */
package com.quatetia.sdk.interf;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String message);
}
