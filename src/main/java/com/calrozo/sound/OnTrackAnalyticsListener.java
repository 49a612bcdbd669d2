package com.calrozo.sound;

public interface OnTrackAnalyticsListener {
    /**
     * frequency is the target sample rate of a preset conversion, "44100" or "48000".
     */
    void onTrackAnalytics(String presetName, String frequency, boolean success);

    void crashlyticsLog(String message, boolean priority);

    void crashlyticsLogThrowable(String message);
}
