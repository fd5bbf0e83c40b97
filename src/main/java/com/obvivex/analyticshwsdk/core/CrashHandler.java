/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * handler. On a crash, it collects every static Build field by reflection into name=value lines,
 * appends the stack trace, and hands the UTF-8 bytes to CrashReporter as a CrashRecord. It then
 * waits three seconds and kills the process. setDeviceInfo must run before a crash, because
 * saveCrashReport reads the version code from that AppInfo; without it the exception is caught and
 * no report is stored.
 */
package com.obvivex.analyticshwsdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.obvivex.analyticshwsdk.data.CrashRecord;
import com.obvivex.analyticshwsdk.data.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler handler;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> extraInfo;
    private AppInfo deviceInfo;

    private CrashHandler(Context context) {
        this.context = context;
        this.extraInfo = new HashMap<String, String>();
        // The previous handler is saved before this one replaces it, so it can still receive
        // throwables that handleException declines.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The first context is kept for the life of the process; later calls ignore their argument.
     */
    public static CrashHandler getInstance(Context context) {
        if (handler == null) {
            handler = new CrashHandler(context);
        }
        return handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // handleException declines only a null throwable; in that case the previous handler, if
        // any, takes over, and every other case ends in the sleep-and-kill branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Kills the process, with System.exit as a second attempt.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context, extraInfo);
        saveCrashReport(ex);
        return true;
    }

    private void saveCrashReport(Throwable ex) {
        try {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> e : extraInfo.entrySet()) {
                sb.append(e.getKey() + "=" + e.getValue() + "\n");
            }
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            // Each cause in the chain is printed separately after the full trace of the outer
            // throwable.
            for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(pw);
            }
            pw.close();
            String result = writer.toString();
            sb.append(result);

            CrashRecord record = new CrashRecord();
            record.versionCode = deviceInfo.getVersionCode();
            record.timestamp = System.currentTimeMillis();
            // extraInfo accumulates across calls, since the same map is reused.
            record.content = sb.toString().getBytes("UTF-8");

            CrashReporter cr = new CrashReporter(context);
            cr.report(record);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A field whose value is null throws on toString; the catch then stops collecting at that
     * field, and entries already added are kept.
     */
    public void collectDeviceInfo(Context context, Map<String, String> extraInfo) {
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                extraInfo.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceInfo(AppInfo info) {
        this.deviceInfo = info;
    }
}
