/*
 * Callback receiving a float progress value and a conversion-finished flag.
 */
package com.calrozo.videorecorder;

public interface OnProgressListener {
    void onProgressUpdated(float progress, boolean isDoneConversion);
}
