package app.sdk.core;

import java.util.Map;

public interface PayCallback {
    /**
     * pay success callback
     */
    void onSuccess(Map<String, String> data);

    void onError(String errorMsg);

    /**
     * call this method when user cancel pay
     */
    void onCancel();
}
