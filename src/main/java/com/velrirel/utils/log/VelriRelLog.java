/*
 * Gives the SDK one lazily made logger whose output all goes through android.util.Log; whether d
 * prints is read from VelriRelConstants.IS_DEBUG_MODE on each call.
 */
package com.velrirel.utils.log;

import android.util.Log;

import com.velrirel.VelriRelConstants;

/**
 * The SDK's log: debug lines only in debug mode, errors always, under the tag VelriRelConstants.SDK_TAG.
 */
public class VelriRelLog {
    private static VelriRelLog instance;

    public static VelriRelLog getInstance() {
        // The logger has no fields, so which instance a caller gets makes no difference.
        if (instance == null) {
            instance = new VelriRelLog();
        }
        return instance;
    }

    public void d(String msg) {
        if (VelriRelConstants.IS_DEBUG_MODE) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(VelriRelConstants.SDK_TAG, String.valueOf(msg));
        }
    }

    public void d(Throwable throwable) {
        if (VelriRelConstants.IS_DEBUG_MODE) {
            Log.d(VelriRelConstants.SDK_TAG, "", throwable);
        }
    }

    public void e(String msg) {
        Log.e(VelriRelConstants.SDK_TAG, String.valueOf(msg));
    }

    public void e(Throwable throwable) {
        Log.e(VelriRelConstants.SDK_TAG, "", throwable);
    }

    public void e(Throwable throwable, String msg, Object... args) {
        // With no args the message is used as it is, so a '%' in it is never read as a format;
        // with args it goes through String.format, e.g. ("id %d", 7) logs "id 7".
        Log.e(VelriRelConstants.SDK_TAG, args.length == 0 ? msg : String.format(msg, args), throwable);
    }
}
