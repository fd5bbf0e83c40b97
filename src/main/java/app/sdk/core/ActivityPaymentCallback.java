/*
 * Single callback that hands over an Activity together with a PayCallback.
 */
package app.sdk.core;

import android.app.Activity;

public interface ActivityPaymentCallback {
    void onPaymentResult(Activity activity, PayCallback payCallback);
}
