/* Stand-in for the community service (feedback and cafe pages; not rebuilt), loaded by SdkManager like the other handlers. */
package com.quatetia.community;

import android.app.Activity;
import android.app.AlertDialog;

import app.sdk.core.ActionCallback;
import app.sdk.core.ActivityTracker;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.RefreshListener;

/**
 * Fills the registry's feedback slot (feedbackModule) and cafe slot (cafeModule); each shows its
 * page, here a plain dialog with the page's name, on the current activity.
 */
public class CommunityHandler {
    static {
        ModuleRegistry.getInstance().feedbackModule = new RefreshListener() {
            @Override
            public void onComplete() {
                showPage("Feedback");
            }
        };
        ModuleRegistry.getInstance().cafeModule = new ActionCallback() {
            @Override
            public void onAction() {
                showPage("Cafe");
            }
        };
    }

    private static void showPage(final String title) {
        final Activity activity = ActivityTracker.getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage("Community " + title)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
