/*
 * Stand-in for the unserved library Google Play services analytics
 * (com.google.android.gms.analytics.GoogleAnalytics), only the members this app calls.
 * Not the real service: it makes trackers that log their hits locally and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML settings; this stand-in only keeps it for the log. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
