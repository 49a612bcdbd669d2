package com.calrozo.sound;

public interface OnTrackAnalyticsListener {
    /**
     * presetSlotId is the target rate of a preset conversion, "44100" or "48000".
     */
    void onTrackAnalytics(String presetName, String presetSlotId, boolean success);

    void crashlyticsLog(String message, boolean priority);

    void crashlyticsLogThrowable(String message);
}
