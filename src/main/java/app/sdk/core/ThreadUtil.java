package app.sdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the SDK's work runs: the main thread (now, soon or after some seconds), one background
 * Looper thread, a shared pool, or a new thread.
 */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler background;

    /** Runs on the main thread after the given number of seconds. */
    public static void runDelayed(Runnable runnable, int seconds) {
        MAIN.postDelayed(runnable, seconds * 1000L);
    }

    /** Runs on the main thread, at once when already there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Queues on the main thread. */
    public static void runAsync(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs on the SDK's own background thread, which has a Looper. */
    public static synchronized void runOnBackground(Runnable runnable) {
        if (background == null) {
            HandlerThread thread = new HandlerThread("sdk-background");
            thread.start();
            background = new Handler(thread.getLooper());
        }
        background.post(runnable);
    }

    public static void runOnExecutor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
