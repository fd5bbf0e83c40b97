package app.sdk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * Batches queued records and uploads them as one "data" JSON array, at most once every 30 seconds,
 * on a background thread.
 */
public class DownloadCounter {
    public Thread worker;
    public LinkedBlockingQueue<JsonProvider> queue;
    public boolean running = false;

    public DownloadCounter() {
        super();
        this.worker = this.createWorker();
    }

    /**
     * Use this rather than the constructor, which builds the worker but does not start it.
     */
    public static DownloadCounter create() {
        DownloadCounter s = new DownloadCounter();
        // Running from the start, so progress recorded before the worker runs joins this batch.
        s.running = true;
        s.worker.start();
        return s;
    }

    public Thread createWorker() {
        Thread t = new Thread() {
            DownloadCounter self = DownloadCounter.this;
            public void run() {
                self.running = true;
                // The worker stops after the first wake that finds nothing queued. isDone then
                // returns true, and a later record does not restart it.
                while (self.running) {
                    try {
                        // Interruption only shortens the wait; it does not end the loop.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                    // Nothing has been queued yet; the queue is created lazily by record
                    if (self.queue == null) {
                        self.running = false;
                        continue;
                    }
                    synchronized(self.queue) {
                        if (self.queue == null || self.queue.size() <= 0) {
                            self.running = false;
                            continue;
                        }
                        JSONArray arr = new JSONArray();
                        // Drains everything queued, so one upload holds every record gathered
                        // since the last one.
                        while (true) {
                            JsonProvider e = self.queue.poll();
                            if (e == null) {
                                break;
                            }
                            arr.put(e.getJson());
                        }

                        Map<String, Object> p = new HashMap<>();
                        p.put("data", arr.toString());

                        ApiRequests.trackEventWithData("cdn", p).start();
                    }
                }
            }
        };
        return t;
    }

    /**
     * The queue is created on the first record; until then the worker treats it as empty.
     */
    public void record(JsonProvider record) {
        if (this.queue == null) {
            this.queue = new LinkedBlockingQueue<JsonProvider>();
        }
        synchronized(this.queue) {
            this.queue.offer(record);
        }
    }

    public boolean isDone() {
        return !this.running;
    }
}
