/*
 * Resolves a host name to an address with the platform lookup; a failed lookup throws
 * UnknownHostException.
 */
package app.sdk.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver {
    public static InetAddress resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
