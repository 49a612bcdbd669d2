/*
 * Analytics contract covering events, screen views, user properties and the user id, plus logging
 * the start and end of preset actions and indexing presets; onDestroy ends the tracker's use.
 */
package com.calrozo.googleanalyticslibrary;

public interface FirebaseTrackerInterface {
    /**
     * label may be null.
     */
    void trackEvent(String category, String action, String label);

    /**
     * Like trackEvent, but it also carries a value next to the label.
     */
    void trackValuedEvent(String category, String action, String value, String label);

    void trackOpenScreen(String screenName);

    void setUserProperty(String property, String value);

    void setUserId(String userId);

    void onDestroy();

    void logFirebasePresetViewActionStart(String presetName, String url);

    void logFirebasePresetActionActionEnd(String presetName, String url);

    void indexPreset(String presetName, String uri, String cover, String description);
}
