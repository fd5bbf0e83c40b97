package com.velrirel.utils;

import android.content.Context;
import android.provider.Settings;

import com.velrirel.utils.log.VelriRelLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class VelriRelUtil {

    public static String getAssetFileString(Context context, String fileName) throws Exception {
        return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
    }

    /**
     * Everything left in the stream, which is then closed; nothing for a null stream.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A string resource by name; "" when there is no context or no such string.
     */
    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        int id = getResourceId(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            VelriRelLog.getInstance().e(e);
            return "";
        }
    }

    /**
     * The device's Android id, "" when it cannot be read.
     */
    public static String getDeviceID(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
