/*
 * Builds the settings intent from the held activity's own package name, so the page shown is this
 * app's details.
 */
package com.velrirel.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's permissions.
 */
public class PermissionPageUtils {
    private final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity must still be usable here, since it supplies the package name and starts the
     * page.
     */
    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
