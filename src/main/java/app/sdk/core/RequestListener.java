package app.sdk.core;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/**
 * Hears how one HttpRequest goes: onStart, then onResponse with the decoded answer or onError.
 */
public interface RequestListener {
    void onStart(HttpRequest request);

    void onResponse(HttpRequest request, JSONObject response);

    void onError(HttpRequest request, Exception e);
}
