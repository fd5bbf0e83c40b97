/*
 * Decodes the whole response body as UTF-8 and hands the text to one listener; it never builds a
 * failed Response, so errors arrive only through deliverError.
 */
package com.velrirel.utils.net;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose answer is the body as UTF-8 text.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, params, errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8));
    }

    @Override
    public void deliverResponse(String response) {
        // A null listener makes delivery do nothing.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
