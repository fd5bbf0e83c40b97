package com.velrirel.utils.util;

import android.util.Log;

import com.velrirel.VelriRelConstants;

/**
 * Formatted log lines of the HTTP helpers, under the tag VelriRelConstants.SDK_TAG.
 */
public class LogUtil {
    public static void d(String format, Object... args) {
        if (VelriRelConstants.IS_DEBUG_MODE) {
            Log.d(VelriRelConstants.SDK_TAG, String.format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(VelriRelConstants.SDK_TAG, String.format(format, args));
    }
}
