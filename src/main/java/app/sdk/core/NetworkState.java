/*
 * Captures one connection snapshot: the system NetworkInfo, the NetworkStatus derived from it at
 * construction, a metered flag and a settable signal strength, all printed by toString.
 */
package app.sdk.core;

import android.net.NetworkInfo;

public class NetworkState {

    private NetworkInfo sysNetInfo;
    private NetworkStatus netStatus;
    /**
     * Stays 0 until setSignalStrength is called.
     */
    private int signalStrength;
    private String currentIp;
    private int metered;

    public NetworkState(NetworkInfo info, boolean isMetered) {
        this.sysNetInfo = info;
        this.netStatus = NetworkStatus.fromNetworkInfo(sysNetInfo);
        // Stored as 1 or 0 rather than a boolean, and isMetered returns that int.
        this.metered = isMetered ? 1 : 0;
    }

    public NetworkStatus getNetStatus() {
        return netStatus;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public NetworkInfo getSysNetInfo() {
        return sysNetInfo;
    }

    @Override
    public String toString() {
        return "UCNetworkInfo{" +
                "sysNetInfo=" + sysNetInfo +
                ", netStatus=" + netStatus +
                ", signalStrength=" + signalStrength +
                ", currentIp='" + currentIp + '\'' +
                ", isMetered=" + metered +
                '}';
    }

    public int isMetered() {
        return metered;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

}
