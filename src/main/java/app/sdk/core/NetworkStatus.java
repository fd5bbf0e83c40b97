/*
 * Maps an Android NetworkInfo to one of five connection kinds.
 */
package app.sdk.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of connection a NetworkInfo describes.
 */
public enum NetworkStatus {
    NONE, WIFI, MOBILE, ETHERNET, OTHER;

    public static NetworkStatus fromNetworkInfo(NetworkInfo info) {
        // A null info, or one that is not connected, counts as NONE before its type is read.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            // Any other type, such as VPN or Bluetooth, counts as OTHER.
            default:
                return OTHER;
        }
    }
}
