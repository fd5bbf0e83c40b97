/*
 * Reports whether the app already holds a permission, using Context.checkSelfPermission (API 23
 * and later).
 */
package app.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
