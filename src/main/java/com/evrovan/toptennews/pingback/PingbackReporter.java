package com.evrovan.toptennews.pingback;

import com.evrovan.toptennews.stat.AnalyticsReporter;

/**
 * Pingbacks sent from screens outside the news list; they go out through AnalyticsReporter.
 */
public class PingbackReporter {
    public static void reportClickReadHisAndFavWithCount(int count) {
        AnalyticsReporter.reportClickReadHisAndFavWithCount(count);
    }
}
