/*
 * Collects download progress reports and sends download errors as tracking events. reportProgress
 * hands each report to the lazily created singleton, which posts it to its own HandlerThread.
 * There, each report is keyed by name and version and recorded into a DownloadCounter held in the
 * shared tasks map; a fresh counter replaces one that reports isDone. Reports are therefore
 * handled off the caller's thread, one at a time, in posting order.
 */
package app.sdk.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTracker {

    public static DownloadTracker instance;
    public Map<String, DownloadCounter> tasks = new HashMap<>();
    public Handler handler;

    public static void reportProgress(String name, String version, long size, long current, float speed) {
        DownloadTracker.getInstance().postProgress(name, version, size, current, speed);
    }

    public static void reportError(String err) {
        // Sends a cdnError event carrying the message under "er". Hashtable rejects null values,
        // so a null err throws NullPointerException before any request is built.
        ApiRequests.trackEventWithData("cdnError", new Hashtable<String, Object>() {{
            put("er", err);
        }}).start();
    }

    public DownloadTracker() {
        // The background thread is started here and nothing in this class stops it, so its looper
        // stays available for every later post.
        HandlerThread handlerThread = new HandlerThread("count_time_handler_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static synchronized DownloadTracker getInstance() {
        if (instance == null) {
            instance = new DownloadTracker();
        }
        return instance;
    }

    public class DownloadInfo implements JsonProvider {
        public String name;
        public String version;
        public long size;
        public long current;
        public float speed;
        public long startTime;

        public DownloadInfo(String name, String version, long size, long current, float speed, long startTime) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
            this.startTime = startTime;
        }

        @Override
        public JSONObject getJson() {
            JSONObject data = new JSONObject();
            try {
                data.put("name", name + "");
                data.put("version", version + "");
                data.put("size", "" + size);
                data.put("current", "" + current);
                data.put("speed", "" + speed);
                // Elapsed seconds since startTime, truncated by integer division: 2500 ms gives 2.
                data.put("downloadTime", "" + (System.currentTimeMillis() - startTime) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        public String key() {
            return name + "_" + version;
        }
    }

    public class ProgressTask implements Runnable {
        public String name;
        public String version;
        public long size;
        public long current;
        public float speed;

        public ProgressTask(String name, String version, long size, long current, float speed) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
        }

        @Override
        public void run() {
            // The lock guards the lookup-then-replace on the public tasks map against other code
            // that touches the map.
            synchronized (tasks) {
                // startTime is taken when the task runs on the handler thread, not when the report
                // was posted.
                DownloadInfo downloadInfo = new DownloadInfo(name, version, size, current, speed, System.currentTimeMillis());
                DownloadCounter counter = tasks.get(downloadInfo.key());
                if (counter == null || counter.isDone()) {
                    counter = DownloadCounter.create();
                    tasks.put(downloadInfo.key(), counter);
                }
                counter.record(downloadInfo);
            }
        }
    }

    public final void postProgress(String name, String version, long size, long current, float speed) {
        handler.post(new ProgressTask(name, version, size, current, speed));
    }
}
