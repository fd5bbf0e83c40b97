/*
 * Requests Android runtime permissions and guides the user through explanation, retry and settings
 * dialogs whose texts come from PermissionText. requestPermission starts a round, and the
 * activity, the listener and the list of still-missing permissions are kept in static fields. Only
 * one round can be tracked at a time, and a new call replaces the old state. The host activity
 * must forward its permission results to onRequestPermissionsResult, which sorts them into
 * granted, plainly denied or never-ask and then calls the listener or shows a dialog.
 */
package com.velrirel.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velrirel.utils.ReflectHelper;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.ui.PermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionUtil {
    /**
     * Request code passed to requestPermissions; handleRequestPermissionResult ignores results
     * that carry any other code.
     */
    public static final int PERMISSION_REQEUST_CODE_COMMMON = 0x65;
    /**
     * Missing permissions from the latest round; confirming the retry dialog asks for this same
     * list again.
     */
    public static ArrayList permissionsList;
    public static TopPermisionRequestListener permissionListener;

    /**
     * Activity from the latest requestPermission call; the dialogs and the rationale check that
     * run after the result use it.
     */
    public static Activity ctx;

    public static void requestPermission(Activity context,ArrayList<String> permissionList,TopPermisionRequestListener listener){
         ctx = context;
        // Below Android 6.0 (API 23) permissions are granted at install time, so the listener is
        // told "granted" at once without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(ctx, true, permissionList, new TopPermisionRequestListener() {
                @Override
                public void onGranted() {
                    VelriRelLog.getInstance().d("onGranted");
                    listener.onGranted();
                }

                @Override
                public void onDenied() {
                    VelriRelLog.getInstance().d("onDenied");
                    listener.onDenied();
                }
            });
        } else {
            VelriRelLog.getInstance().d("onGranted");
            listener.onGranted();
        }

    }

    /** 权限检查 */
    protected static void ExecuteRequestRuntime(final Activity activity, boolean dialog, ArrayList<String> permissons, TopPermisionRequestListener listener) {
        // Both fields are overwritten here, so the listener of an earlier round no longer receives
        // results.
        permissionListener = listener;
        permissionsList = new ArrayList();
        VelriRelLog.getInstance().d("ExecuteRequestRuntime");
        for(int i = 0; i < permissons.size(); ++i) {
            // Zero is PackageManager.PERMISSION_GRANTED, so any other value marks the permission
            // as missing; the support library's ActivityCompat is called by name through
            // ReflectHelper.
            int hasPermission = (Integer) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "checkSelfPermission", activity,
                    permissons.get(i));
            if (hasPermission != 0) {
                permissionsList.add(permissons.get(i));
            }
        }

        if (permissionsList.size() > 0) {
            if (dialog) {
                //创建一个Handler并且传入MainLooper
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Posting with zero delay to the main looper builds the dialog on the UI thread
                // even when the caller is on another thread, after the current main-thread work
                // ends.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionDialog permissionDialog = new PermissionDialog();
                        permissionDialog.setTitle(PermissionText.getExplationDialogTilte());
                        permissionDialog.setContent(PermissionText.getExplationDialogContent());
                        permissionDialog.setPosBtnContent(PermissionText.getExplationDialogPosButtonText());
                        permissionDialog.setNevBtnContent(PermissionText.getExplationDialogNevButtonText());
                        // The dialog is shown on ctx, while the request goes through the activity
                        // argument; when called from requestPermission these are the same object.
                        permissionDialog.show(ctx, false, new PermissionDialog.PermissionDialogListener() {

                            @Override
                            public void onConfirm() {
                                // The outcome does not come back here; it arrives later through
                                // onRequestPermissionsResult.
                                ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "requestPermissions",
                                        activity, permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSION_REQEUST_CODE_COMMMON);
                            }

                            @Override
                            public void onCancel() {
                                //失败
                                permissionListener.onDenied();
                            }
                        });
                    }
                },0);
            } else {
                ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "requestPermissions",
                        activity, permissionsList.toArray(new String[permissionsList.size()]),
                        PERMISSION_REQEUST_CODE_COMMMON);
            }
        } else {
            // Nothing is missing, so the listener is called synchronously before this method
            // returns, and no dialog appears.
            permissionListener.onGranted();
        }
    }

    /**
     * The host activity must call this from its own onRequestPermissionsResult; otherwise the
     * listener never learns the outcome of a request made here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

           handleRequestPermissionResult(requestCode, permissions, grantResults);


    }

    private static void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQEUST_CODE_COMMMON:
                requestCodeAskPermission(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Example: permissions [CAMERA, RECORD_AUDIO] with results [0, -1] gives result -1;
     * RECORD_AUDIO is then denied, and if its rationale check returns true it sets denied,
     * otherwise neverask.
     */
    private static void requestCodeAskPermission(int requestCode, String[] permissions, int[] grantResults) {
        int result = requestResult(permissions, grantResults);
        // An empty result, such as from an interrupted request, counts as a plain denial.
        boolean denied = permissions.length == 0;
        boolean neverask = false;

        // One entry per permission.
        if (result == 1) {
            permissionListener.onGranted();
        } else if (result == -1) {

            for(int i = 0; i < permissions.length; i++){
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so false is read as never-ask.
                    boolean isNeverFlag = !(boolean) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "shouldShowRequestPermissionRationale", ctx,
                            permission);
                    if (isNeverFlag) {


                        neverask = true;

                    } else {
                        //非勾选再也不提醒
                        denied = true;
                    }
                }

            }

        }

        // A plain denial takes precedence over never-ask: if any single permission can still be
        // asked, the retry dialog is shown even when others are blocked.
        if(denied){

            PermissionDialog permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(PermissionText.getRetryExplationDialogTitle());
            permissionDialog.setContent(PermissionText.getRetryExplationDialogContent());
            permissionDialog.setPosBtnContent(PermissionText.getRetryExplationDialogPosButtonText());
            permissionDialog.setNevBtnContent(PermissionText.getRetryExplationDialogNevButtonText());
            // Confirming asks again for the whole original missing list, including any permission
            // granted in this round, and the answer comes back through this method again.
            permissionDialog.show(ctx, false, new PermissionDialog.PermissionDialogListener() {

                @Override
                public void onConfirm() {
                    //授权不通过,通过dialog提醒用户去申请
                    ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "requestPermissions",
                            ctx, permissionsList.toArray(new String[permissionsList.size()]),
                            PERMISSION_REQEUST_CODE_COMMMON);
                }

                @Override
                public void onCancel() {

                    //失败
                    permissionListener.onDenied();
                }
            });
        }else if(neverask){

            //再也不提醒弹窗
            PermissionDialog permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(PermissionText.getNeverAskExplationDialogTitle());
            permissionDialog.setContent(PermissionText.getNeverAskExplationDialogContent());
            permissionDialog.setPosBtnContent(PermissionText.getNeverAskExplationDialogPosButtonText());
            permissionDialog.setNevBtnContent(PermissionText.getNeverAskExplationDialogNevButtonText());
            permissionDialog.show(ctx, false, new PermissionDialog.PermissionDialogListener() {

                @Override
                public void onConfirm() {
                    // The listener hears "denied" right after the settings page is opened, without
                    // waiting for what the user does there.
                    new PermissionPageUtils(ctx).jumpPermissionPage();
                    //失败
                    permissionListener.onDenied();

                }

                @Override
                public void onCancel() {
                    //失败
                    permissionListener.onDenied();
                }
            });

        }

    }

    /**
     * Returns 1 only when there is at least one permission and each one is granted, otherwise -1.
     * It assumes grantResults has an entry for each permission, and a duplicate name keeps its
     * last result in the map.
     */
    private static int requestResult(String[] permissions, int[] grantResults) {
        Map<String, Integer> permissionsResult = new HashMap();
        for (int i = 0; i < permissions.length; i++) {
            permissionsResult.put(permissions[i], grantResults[i]);
        }

        boolean allPermGranted = permissions.length > 0 && checkPermission(permissionsResult, permissions);
        return allPermGranted ? 1 : -1;
    }

    private static boolean checkPermission(Map<String, Integer> perm, String[] permission) {
        for (int i = 0; i < permission.length; i++) {
            // The Integer from the map is unboxed for this comparison.
            if (perm.get(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


}
