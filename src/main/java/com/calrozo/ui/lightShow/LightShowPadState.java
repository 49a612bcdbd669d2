/*
 * Holds one pad's animation state: whether it is animating, when it started, the colour filter to
 * tint with, and the current alpha. updateAlpha turns elapsed time into an alpha that rises
 * linearly, holds at 1, then falls linearly, using the durations in LightShowTimer. It ends the
 * animation itself once the fall completes.
 */
package com.calrozo.ui.lightShow;

import android.graphics.LightingColorFilter;

public class LightShowPadState {

    //=========================================================================
    // Members
    //=========================================================================

    public boolean isAnimated = false;
    public long animationStartTime = 0;
    public LightingColorFilter colorFilter = null;
    public float alpha = 0;

    //=========================================================================
    // Construction
    //=========================================================================

    public LightShowPadState() {}

    //=========================================================================
    // Interface
    //=========================================================================

    public void reset() {
        // Alpha is not cleared here; the next updateAlpha call sets it to 0 because isAnimated is
        // false.
        isAnimated = false;
        animationStartTime = 0;
        colorFilter = null;
    }

    // Alpha grows for 80 ms, stays at 1 for 40 ms, then falls for 200 ms
    public void updateAlpha(long currentTime) {
        if (!isAnimated) {
            alpha = 0;
        } else {
            long dt = currentTime - animationStartTime;

            if (dt <= LightShowTimer.PAD_NORMAL_TO_HIGHLIGHT_DURATION_MS) {

                alpha = (float) dt / LightShowTimer.PAD_NORMAL_TO_HIGHLIGHT_DURATION_MS;

            } else {

                dt -= LightShowTimer.PAD_NORMAL_TO_HIGHLIGHT_DURATION_MS;

                if (dt <= LightShowTimer.PAD_HIGHLIGHTED_TIME_MS) {
                    alpha = 1.0f;
                } else {
                    dt -= LightShowTimer.PAD_HIGHLIGHTED_TIME_MS;

                    if (dt <= LightShowTimer.PAD_HIGHLIGHT_TO_NORMAL_DURATION_MS) {

                        // For example, with durations of 80, 40 and 200 ms, dt 220 becomes 140
                        // after the rise and 100 after the hold, giving 1 - 100/200 = 0.5.
                        alpha = 1.0f - (float) dt / LightShowTimer.PAD_HIGHLIGHT_TO_NORMAL_DURATION_MS;

                    } else {
                        // Past the fall the animation marks itself finished, so later calls take
                        // the first branch.
                        isAnimated = false;
                        alpha = 0.0f;
                    }
                }
            }
        }
    }


}
