/*
 * Shows and dismisses a progress dialog through one static reference, posting each step to the
 * given activity's UI thread so callers on any thread may use it. Both calls match the dialog by
 * its owner activity.
 */
package com.velrirel.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog on the given activity, shown while the SDK waits for its server; both
 * calls may come from any thread.
 */
public class DialogLoadingUtils {
    /**
     * Shared by every call. It is read and written only inside runOnUiThread runnables, so those
     * accesses stay on the UI thread.
     */
    private static ProgressDialog dialog;

    public static void showDialog(Activity activity) {
        showDialog(activity, true);
    }

    public static void showDialog(final Activity activity, final boolean cancelable) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already showing for the same activity is reused. Otherwise the
                // reference is replaced, and an older dialog of another activity is left as it is.
                if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                    return;
                }
                dialog = new ProgressDialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    public static void closeDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing for an activity that does not own the stored dialog does nothing, so one
                // screen cannot dismiss another's dialog.
                if (dialog != null && dialog.getOwnerActivity() == activity) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
