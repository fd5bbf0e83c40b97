package com.velrirel.utils.net;

/**
 * A parsed answer: a result, or the error that stands for it.
 */
public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }

    public final T result;
    public final RequestError error;

    private Response(T result, RequestError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
