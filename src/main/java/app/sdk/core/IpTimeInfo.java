/*
 * Holds an IP string and a time string and prints them as brace-wrapped key/value text.
 */
package app.sdk.core;

public class IpTimeInfo {
    private String ip, time;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTime(String time) {
        // Removes every space, so "10 : 30" becomes "10:30". A null time throws.
        this.time = time.replace(" ", "");
    }

    public String getIp() {
        return ip;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "{" +
                "ip:\"" + ip + "\"" +
                ",time:\"" + time + "\"" +
                '}';
    }
}
