/*
 * Coordinates the light show across pads. It counts the pads currently held and keeps the timer
 * from fading the background back in while any pad is down. It starts an animation from a pressed
 * pad only when none is already playing. Drawing code reads the fade level and each pad's state
 * back through it.
 */
package com.calrozo.ui.lightShow;

import android.content.Context;

public class LightShowAnimator {

    //=========================================================================
    // Members
    //=========================================================================

    private LightShowTimer mTimer;

    /**
     * Number of pads currently down; each padPressed must be matched by one padReleased, or the
     * count never returns to zero and fade-in stays forbidden.
     */
    private int mPressedPadCounter;

    //=========================================================================
    // Construction
    //=========================================================================

    public LightShowAnimator(Context context, Runnable animationRunnable, int padsCount) {
        mTimer = new LightShowTimer(context, animationRunnable, padsCount);
        mPressedPadCounter = 0;
    }

    //=========================================================================
    // Interface
    //=========================================================================

    public void padPressed(int padIndex) {
        padPressed(padIndex, false);
    }

    public void padPressed(int padIndex, boolean isWelcomeAnimation) {
        mPressedPadCounter++;
        mTimer.forbidFadeIn();

        // A press during a running animation is counted but does not restart it.
        if (!mTimer.isAnimationPlaying())
            mTimer.startAnimation(padIndex, isWelcomeAnimation);
    }

    public float getFadeState() {
        return mTimer.getFadeState();
    }

    public LightShowPadState getPadState(int padIndex) {
        return mTimer.getPadState(padIndex);
    }

    public void padReleased() {

        mPressedPadCounter--;
        if (mPressedPadCounter == 0)
            mTimer.allowFadeIn();
    }

    public void recycle() {
        mTimer.recycle();
    }

}
