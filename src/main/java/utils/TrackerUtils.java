/*
 * Wraps one Google Analytics tracker, configured from R.xml.analytics with advertising-id
 * collection turned on, and sends event hits through it. The session and dispatch methods have
 * empty bodies and send nothing.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import valviro.com.R;

import java.util.Map;

public class TrackerUtils {

    private Tracker tracker;

    public TrackerUtils(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics);
        tracker.enableAdvertisingIdCollection(true);
    }

    /**
     * Builds a single event hit from the four fields and sends it at once through the tracker made
     * in the constructor.
     */
    public void trackEvent(String category, String action, String label, long value){
        Map<String, String> mapParams = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build();
        tracker.send(mapParams);
    }

    public void startSession(Activity activity, String name){

    }

    public void stopSession(Activity activity){

    }

    public void dispatch(){

    }




}
