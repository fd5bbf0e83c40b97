/*
 * Reports a permission request's outcome through one of two callbacks.
 */
package com.velrirel.callback;

public interface VelriRelPermissionCallback {

    /**
     * 用户已赋予该权限
     */
    void onSuccess();

    /**
     * 用户拒绝该权限
     */
    void onFailed();

}
