package app.sdk.core;

/**
 * The one address of the regional server; every request names its endpoint in its "event" field.
 * It is the string resource quatetia_api_url.
 */
public class ApiConfig {
    private static String baseUrl;

    public static String getBaseUrl() {
        if (baseUrl == null) {
            android.content.Context context = ActivityTracker.getApplicationContext();
            baseUrl = context.getString(ResourceIds.getStringResId(context, "quatetia_api_url"));
        }
        return baseUrl;
    }
}
