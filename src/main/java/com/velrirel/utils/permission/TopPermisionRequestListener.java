/*
 * Callback that receives the final outcome of a PermissionUtil request.
 */
package com.velrirel.utils.permission;

public interface TopPermisionRequestListener {


    //授权成功
    void onGranted();

    //授权失败
    void onDenied();

}
