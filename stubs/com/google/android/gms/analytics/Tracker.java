/*
 * Stand-in for the unserved library Google Play services analytics
 * (com.google.android.gms.analytics.Tracker), only the members this app calls.
 * Not the real service: hits are written to the Android log; there is no network.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final int configResId;
    private boolean advertisingIdCollection;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /**
     * Only printed in the log here; the real Tracker collects the advertising id.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "tracker " + configResId + " (adid " + advertisingIdCollection + ") hit " + params);
    }
}
