// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics): one instance
// per process that makes trackers and holds the logger. There is no analytics service on this
// machine: trackers keep their hits in memory and log them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, logger);
    }

    public Logger getLogger() {
        return logger;
    }
}
