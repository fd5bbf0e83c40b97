/*
 * Carries what HurlStack and BasicNetwork read from a request (method, URL, params and retry
 * policy). Parsing and delivery of success are left to subclasses, while delivery of errors is
 * shared here.
 */
package com.velrirel.utils.net;

import java.util.Map;

/**
 * One HTTP request: its method (0 GET, 1 POST), address and form parameters, how its answer is
 * parsed and to whom it is delivered.
 */
public abstract class Request<T> {
    /**
     * POST is the only method with a constant; HurlStack compares getMethod() with it, and any
     * other value is sent as GET.
     */
    public static final int POST = 1;

    private final int method;
    private final String url;
    /**
     * The map is kept as given, not copied, so changes the caller makes later show up in the body
     * HurlStack builds.
     */
    private final Map<String, String> params;
    private final Response.ErrorListener errorListener;
    /**
     * Each request gets its own policy, which BasicNetwork changes as attempts fail;
     * setRetryPolicy must be called before the request is performed.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();

    protected Request(int method, String url, Map<String, String> params, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    /**
     * Without an error listener the failure is dropped.
     */
    public void deliverError(RequestError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
