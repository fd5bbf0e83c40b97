/*
 * Requests and checks runtime permissions, treating every permission as granted below Android 6.0
 * (API 23), where runtime permissions do not exist. From API 23 up, requests go through the
 * inherited ExecuteRequestRuntime, and checks call the support library's ActivityCompat by
 * reflection.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velrirel.utils.ReflectHelper;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.permission.PermissionUtil;
import com.velrirel.utils.permission.TopPermisionRequestListener;

import java.util.ArrayList;

public class MyPermissionUtils extends PermissionUtil{
    public MyPermissionUtils(){
    }

    public static void requestPermission(Activity ctx, ArrayList<String> permissions, final TopPermisionRequestListener callbackListener) {
        // Overwrites the static ctx field, so each request replaces the activity stored by the
        // previous one.
        MyPermissionUtils.ctx = ctx;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The wrapper listener logs each outcome, then forwards it unchanged to the caller's
            // listener.
            ExecuteRequestRuntime(MyPermissionUtils.ctx, false, permissions, new TopPermisionRequestListener() {
                @Override
                public void onGranted() {
                    VelriRelLog.getInstance().d("onGranted");
                    callbackListener.onGranted();
                }

                @Override
                public void onDenied() {
                    VelriRelLog.getInstance().d("onDenied");
                    callbackListener.onDenied();
                }
            });
        } else {
            // Below API 23 nothing is requested, so the caller hears onGranted at once.
            VelriRelLog.getInstance().d("onGranted");
            callbackListener.onGranted();
        }
    }

    public static boolean checkSelfPermission(Activity activity, String permission) {
        // The API check runs first, so below API 23 the reflective call is skipped and the method
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (int) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat",
                        "checkSelfPermission", activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
            Log.v("PermissionUtil","checkSelfPermission false:,"+permission);
            return false;
        }
        Log.v("PermissionUtil","checkSelfPermission true:,"+permission);
        return true;
    }
}
