/*
 * The answer that PermissionRequester.dispatchResult hands over: granted or denied, once per
 * request.
 */
package com.quatetia.sdk.util.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
