// Stand-in for Google Analytics: a tracker that writes each hit, with the values set on the
// tracker (tracking id, screen name, ...), to the log under the tag "GAv4". No network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    public static final String LOG_TAG = "GAv4";

    private final Map<String, String> mParams = new LinkedHashMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    /** The value goes out with every later hit; null removes it. */
    public void set(String key, String value) {
        if (value == null)
            mParams.remove(key);
        else
            mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new LinkedHashMap<>(mParams);
        params.putAll(hit);
        Log.i(LOG_TAG, "hit " + params);
    }
}
