package app.sdk.core;

/**
 * The one address of the regional server; every request names its endpoint in its "event" field.
 * It starts as the string resource quatetia_api_url and can be set.
 */
public class ApiConfig {
    private static String baseUrl;

    public static String getBaseUrl() {
        if (baseUrl == null) {
            android.content.Context context = ActivityTracker.getApplicationContext2();
            baseUrl = context.getString(ResourceIds.getStringResId(context, "quatetia_api_url"));
        }
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
