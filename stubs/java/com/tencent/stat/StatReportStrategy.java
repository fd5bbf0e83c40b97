/* Stand-in for Tencent MTA analytics (not the real library), written from what MTAStatSDK calls. */
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
