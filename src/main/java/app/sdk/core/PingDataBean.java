/*
 * Holds summary ping results (TTL, average delay and loss rate) next to RecordInfo's label and
 * timestamp. It serializes them, together with the network state and the per-packet records, into
 * a JSON string.
 */
package app.sdk.core;

import com.quatetia.netanalysis.UCNetAnalysisManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingDataBean extends RecordInfo {
    public int ttl;
    public int delay;
    public int lossRate;

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        // The inherited label is printed as dst_ip.
        return "PingDataBean{" +
                "TTL=" + ttl +
                ", delay=" + delay +
                ", loss=" + lossRate +
                ", dst_ip='" + label + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }



    /**
     * Builds the JSON: label goes out as targetIp, sourceIp is always empty, and roaming becomes 1
     * or 0. Each record adds its delay, ttl and status in list order. Any exception, such as a
     * null networkState or a null records list, is printed and null is returned.
     */
    public String toJson(NetworkState networkState, String target, List<SinglePackagePingResult> records) {
        JSONObject root = new JSONObject();
        try {
            root.put("sourceIp", "");
            root.put("targetIp", label);
            root.put("target", target);
            root.put("averageDelay", delay);
            root.put("packageLossRate", lossRate);
            root.put("netStatus", networkState.getNetStatus().getValue());
            root.put("signalStrength", networkState.getSignalStrength());
            root.put("ttl", ttl);
            root.put("roaming", networkState.getSysNetInfo().isRoaming() ? 1 : 0);
            root.put("metered", networkState.isMetered());
            root.put("index", UCNetAnalysisManager.u);

            JSONArray array = new JSONArray();
            for (SinglePackagePingResult record : records) {
                JSONObject subObj = new JSONObject();
                subObj.put("delay", record.getDelay());
                subObj.put("ttl", record.getTtl());
                subObj.put("status", record.getStatus());
                array.put(subObj);
            }
            root.put("records", array);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
