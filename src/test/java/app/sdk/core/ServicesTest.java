/*
 * Checks, with Robolectric and the local servers, the background services the SDK starts. It
 * counts requests the regional server records per endpoint before and after each step. setUp
 * builds the demo and waits for the FBid field, so start-up has run. Every check is a change in
 * count, not an absolute number, because requests from earlier runs remain recorded.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quatetia.demo.MainActivity;
import com.quatetia.sdk.QuatetiaSDK;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;

/** The services SdkManager.init starts: referrer, remote config, messages, download reports, net analysis. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Servers.await(() -> !PrefsStore.readJsonField("FBid").isEmpty());
    }

    /**
     * Counts requests to one endpoint. A non-null customEvent keeps only requests whose
     * trackingCustomerEvent equals it, and null counts them all.
     */
    private static long count(String event, String customEvent) {
        return Servers.REGIONAL.requests(event).stream()
                .filter(r -> customEvent == null || customEvent.equals(r.optString("trackingCustomerEvent"))).count();
    }

    @Test
    public void theFirstOpenIsReportedWhateverTheReferrerAnswers() {
        long before = count("tracking-install", null);
        // Three seconds of main-looper time let delayed start-up work run before the count is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Servers.await(() -> count("tracking-install", null) > before);
    }

    @Test
    public void theRemoteFlagLogsThePayerPredictionOncePerChange() {
        int before = FirebaseHelper.events.size();
        // With spend_android true, two fetches in a row must log prediction_payer only once, since
        // the flag did not change between them. The finally block clears the values and fetches
        // again to reset the state.
        FirebaseRemoteConfig.remoteValues.put("spend_android", true);
        try {
            RemoteConfigHelper.fetchRemoteConfig();
            RemoteConfigHelper.fetchRemoteConfig();
            assertEquals(1, FirebaseHelper.events.subList(before, FirebaseHelper.events.size()).stream().filter("prediction_payer"::equals).count());
        } finally {
            FirebaseRemoteConfig.remoteValues.clear();
            RemoteConfigHelper.fetchRemoteConfig();
        }
    }

    @Test
    public void aServerMessageIsShownOnceAndPollingWaitsTheServersInterval() throws Exception {
        Servers.REGIONAL.messages.add(new JSONObject().put("id", "m1").put("content", "Double XP tonight"));
        // A short interval lets fetchMessages return before the five-second join ends, which the
        // assertFalse checks. finally restores 60.
        Servers.REGIONAL.messageInterval = 1;
        try {
            Thread poll = new Thread(() -> MessagePoller.getInstance().fetchMessages());
            poll.start();
            poll.join(5000);
            assertFalse(poll.isAlive());
            // Six seconds of looper time let the toast appear. A second fetch of the same message
            // id must then show no toast at all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals("Double XP tonight", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            Thread again = new Thread(() -> MessagePoller.getInstance().fetchMessages());
            again.start();
            again.join(5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            Servers.REGIONAL.messages.clear();
            Servers.REGIONAL.messageInterval = 60;
        }
    }

    @Test
    public void resourceProgressIsBatchedIntoOneReportAndErrorsAreReported() throws Exception {
        long batches = count("tracking-customer-event", "cdn");
        // Three progress calls for map 1.2 land in the counter keyed "map_1.2". The wait reads its
        // queue under the tasks lock until it holds all three.
        QuatetiaSDK.onGameResourceLoading("map", "1.2", 300, 100, 0.3f);
        QuatetiaSDK.onGameResourceLoading("map", "1.2", 300, 200, 0.6f);
        QuatetiaSDK.onGameResourceLoading("map", "1.2", 300, 300, 1f);
        Servers.await(() -> {
            synchronized (DownloadTracker.getInstance().tasks) {
                DownloadCounter counter = DownloadTracker.getInstance().tasks.get("map_1.2");
                return counter != null && counter.queue != null && counter.queue.size() == 3;
            }
        });
        // Interrupting the worker is how the test makes the batch go out. Exactly one new cdn
        // request is then expected.
        DownloadTracker.getInstance().tasks.get("map_1.2").worker.interrupt();
        Servers.await(() -> count("tracking-customer-event", "cdn") == batches + 1);
        JSONObject report = Servers.REGIONAL.requests("tracking-customer-event").stream()
                .filter(r -> "cdn".equals(r.optString("trackingCustomerEvent"))).reduce((a, b) -> b).get();
        // The report's data is URL-encoded JSON whose own data field is a JSON array string. Its
        // third record has current "300", from the last progress call.
        JSONArray records = new JSONArray(new JSONObject(java.net.URLDecoder.decode(report.getString("data"), "UTF-8")).getString("data"));
        assertEquals(3, records.length());
        assertEquals("300", records.getJSONObject(2).getString("current"));

        // An error goes out as its own cdnError event with the message in data.
        QuatetiaSDK.onGameResourceLoadError("timeout on map_1.2");
        Servers.await(() -> Servers.REGIONAL.requests("tracking-customer-event").stream()
                .anyMatch(r -> "cdnError".equals(r.optString("trackingCustomerEvent")) && r.optString("data").contains("timeout")));
    }

    @Test
    public void netAnalysisReportsThePingAndTheTraceroute() {
        long pings = count("tracking-customer-event", "net-ping");
        long routes = count("tracking-customer-event", "net-traceroute");
        // Eleven seconds of looper time let the network analysis run. Both a new ping and a new
        // traceroute report are then awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Servers.await(() -> count("tracking-customer-event", "net-ping") > pings && count("tracking-customer-event", "net-traceroute") > routes);
        // The result stored under this key must mention the local server address.
        assertTrue(PrefsStore.getString("sadhakjdhaskjdh1232143").contains("127.0.0.1"));
    }
}
