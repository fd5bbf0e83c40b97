/* Stand-in for the Google Play services tasks API (not the real library), written from what RemoteConfigHelper calls. */
package com.google.android.gms.tasks;

/** A finished task: its listeners run at once. */
public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
