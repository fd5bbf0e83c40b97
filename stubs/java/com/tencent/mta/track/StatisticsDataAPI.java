/* Stand-in for Tencent MTA tracking (not the real library), written from what MTAStatSDK calls. */
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
