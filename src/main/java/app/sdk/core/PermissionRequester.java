/*
 * Handles one permission request at a time in a singleton that a helper activity drives.
 * requestPermission stores the permission and callback and launches the activity. The activity
 * then calls attachActivity to show the system prompt, forwards the result, and calls
 * dispatchResult. A second request made before dispatch overwrites the stored permission and
 * callback.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;

/**
 * Asks for one runtime permission through the transparent UtilActivity: requestPermission starts
 * it, attachActivity asks the system from it, and the result reaches the callback once it returns.
 */
public class PermissionRequester {
    /**
     * Results that carry any other request code leave granted unchanged.
     */
    private static final int REQUEST_CODE = 0x5150;
    private static PermissionRequester instance;

    private final Context context;
    private String permission;
    private PermissionCallback callback;
    private Activity activity;
    private Boolean granted;

    private PermissionRequester(Context context) {
        // The singleton keeps the application context, not the caller's activity. Only the first
        // getInstance context is used; later arguments are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionRequester(context);
        }
        return instance;
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        this.permission = permission;
        this.callback = callback;
        // Resets granted to null, so dispatchResult waits for the new answer and does not reuse
        // the previous one.
        this.granted = null;
        Intent intent = new Intent(context, UtilActivity.class);
        intent.putExtra("action_key", UtilActivity.ActionType.Permission.name());
        // Starting an activity from an application context outside any activity requires the
        // NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // Asks for the permission that requestPermission stored, so requestPermission must run
        // first.
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // One permission is asked, so only the first result counts. An empty result array, as
            // when the prompt is cancelled, counts as denied.
            granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** Hands the answer to the callback once and closes the activity. */
    public void dispatchResult() {
        if (callback != null && granted != null) {
            // The callback is cleared before it is called, so a second dispatch cannot answer the
            // same request twice.
            PermissionCallback current = callback;
            callback = null;
            if (granted) {
                current.onPermissionGranted();
            } else {
                current.onPermissionDenied();
            }
        }
        // The helper activity is closed whether or not an answer was dispatched.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }
}
