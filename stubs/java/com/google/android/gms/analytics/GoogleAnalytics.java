// Stand-in for Google Analytics: hands out trackers that write their hits to the log. No network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Hits are logged as they are sent; none wait here to be dispatched. */
    public void dispatchLocalHits() {
    }
}
