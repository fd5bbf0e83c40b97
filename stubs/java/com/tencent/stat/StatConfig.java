/* Stand-in for Tencent MTA analytics (not the real library), written from what MTAStatSDK calls. */
package com.tencent.stat;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
