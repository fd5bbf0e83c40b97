/*
 * Tells whether the calling code runs in the app's main process by finding the current pid among
 * the running processes and comparing that process's name with the process name declared for the
 * application.
 */
package app.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class ProcessUtil {

    @SuppressWarnings("deprecation")
    public static boolean isProcessRunning(Context context, int pid, String processName) {
        // A null name never matches.
        if (processName == null) return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
            // 找到当前进程的实例，检查进程名
            if (appProcess.pid == pid) {
                // 确认是同一个进程
                return appProcess.processName.equals(processName);
            }
        }
        return false;
    }


    /**
     * 当前进程是否是主进程
     */
    public static boolean isMainProcess(Context context) throws PackageManager.NameNotFoundException {
        int pid = android.os.Process.myPid();
        String procName = getProcessName(context);
        return isProcessRunning(context, pid, procName);
    }

    public static String getProcessName(Context context) throws PackageManager.NameNotFoundException {
        // ApplicationInfo.processName is the app's default process name, which processes started
        // under another name do not share.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName;
    }

}
