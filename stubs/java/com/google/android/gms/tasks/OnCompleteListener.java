/* Stand-in for the Google Play services tasks API (not the real library), written from what RemoteConfigHelper calls. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
