/*
 * Receives an Activity, either alone or paired with a PayCallback.
 */
package app.sdk.core;

import android.app.Activity;

public interface PaymentActivityListener {
    void onPaymentActivity(Activity activity);
    void onPaymentActivityWith(Activity activity, PayCallback payCallback);
}
