package com.velrirel.utils.net;

/**
 * A request that failed: no connection, a time-out or an answer outside 2xx.
 */
public class RequestError extends Exception {
    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause.toString(), cause);
    }
}
