package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.RegionalServerStub;
import server.TopServerStub;

/**
 * The two server stand-ins, started once for all tests: the regional one on the port of the
 * quatetia_api_url resource, the top one on a free port (its address goes to TopSDKAPI.setUrl).
 */
public final class Servers {
    public static final RegionalServerStub REGIONAL = new RegionalServerStub();
    public static final TopServerStub TOP;
    private static final int TOP_PORT;

    static {
        try {
            REGIONAL.start(8091);
            TOP = new TopServerStub("velrirel-demo-key");
            TOP_PORT = TOP.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Servers() {
    }

    public static String topUrl() {
        return "127.0.0.1:" + TOP_PORT + "/topserver";
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
