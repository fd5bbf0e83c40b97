package com.velrirel.utils.net;

/**
 * A request that failed: no connection, a time-out or an answer outside 2xx (then with the response).
 */
public class RequestError extends Exception {
    public final NetworkResponse networkResponse;

    public RequestError(String message, NetworkResponse networkResponse) {
        super(message);
        this.networkResponse = networkResponse;
    }

    public RequestError(Throwable cause) {
        super(cause.toString(), cause);
        this.networkResponse = null;
    }
}
