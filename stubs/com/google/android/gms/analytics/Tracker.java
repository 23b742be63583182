// Stand-in for Google Analytics' Tracker: sends hits (maps of measurement-protocol fields) for
// one tracking id. Hits are kept in memory and logged (tag "GAv4") when the logger's level is
// verbose or info.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Logger logger;
    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    /** The screen name sent with this and later hits. */
    public synchronized void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        hit.put("&tid", trackingId);
        hits.add(hit);
        if (logger.getLogLevel() <= 1) {
            Log.i("GAv4", "Hit " + hits.size() + ": " + hit);
        }
    }
}
