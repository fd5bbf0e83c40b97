/*
 * Declares the callbacks a host receives: activity readiness, alone or with a PayCallback,
 * forwarded activity results, and named events with extras.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityCallbacks {

    void onActivityReady(Activity activity);

    void onActivityReadyWith(Activity activity, PayCallback payCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onEvent(String eventName, Bundle extras);
}
