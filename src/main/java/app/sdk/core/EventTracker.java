/*
 * Receives revenue amounts with a product id, and named events with their parameters.
 */
package app.sdk.core;

import android.os.Bundle;

public interface EventTracker {
    void trackRevenue(double value, String productId);
    void trackEvent(String eventName, Bundle params);
}
