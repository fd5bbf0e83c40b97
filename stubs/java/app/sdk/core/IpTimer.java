/* Stand-in for the traceroute library (not rebuilt: it probes outside hosts), written from what NetAnalysisHandler calls. */
package app.sdk.core;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One hop per target: the target's address and the milliseconds it took to resolve and reach it. */
public class IpTimer {
    public interface ResultListener {
        void onResult(String ip, List<IpTimeInfo> results);
    }

    private List<String> targets = Collections.emptyList();
    private ResultListener listener;

    public static IpTimer getInstance() {
        return new IpTimer();
    }

    public IpTimer setTargets(List<String> targets) {
        this.targets = targets;
        return this;
    }

    public IpTimer setResultListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String target : targets) {
                    List<IpTimeInfo> hops = new ArrayList<IpTimeInfo>();
                    long start = System.currentTimeMillis();
                    try {
                        InetAddress address = InetAddress.getByName(target);
                        address.isReachable(1000);
                        IpTimeInfo hop = new IpTimeInfo();
                        hop.setIp(address.getHostAddress());
                        hop.setTime(String.valueOf(System.currentTimeMillis() - start));
                        hops.add(hop);
                    } catch (Exception e) {
                        Logger.logLong("traceroute " + target + " failed: " + e);
                    }
                    listener.onResult(target, hops);
                }
            }
        }).start();
    }
}
