/*
 * Runs a self-reposting loop on a Handler that dims all pads while a light show animation plays
 * and fades them back to full brightness once the user is idle. startAnimation resets every pad
 * state, picks a sequence of pad-index rows and starts the fade-off, then posts mUpdateRunnable.
 * Each pass advances the fade, lights the next row, updates pad alphas and calls the repaint
 * callback, from which the caller reads getFadeState and getPadState. allowFadeIn and forbidFadeIn
 * record pad release and press so that fade-in waits for inactivity, and recycle stops the loop.
 */
package com.calrozo.ui.lightShow;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Handler;
import android.os.SystemClock;

public class LightShowTimer {
    public static final int PAD_HIGHLIGHTED_TIME_MS = 40;
    public static final int ANIMATION_STEP_LAUNCH_DELAY = 80;
    public static final int FADE_TO_NORMAL_DURATION_MS = 1000;
    public static final int NORMAL_TO_FADE_DURATION_MS = 200;
    public static final int PAD_HIGHLIGHT_TO_NORMAL_DURATION_MS = 200;
    public static final int PAD_NORMAL_TO_HIGHLIGHT_DURATION_MS = 80;
    public static final int LAST_PAD_RELEASE_TO_FADE_IN_DELAY_MS = 200;

    /**
     * Lower bound of mFadeAlpha: fade-off runs from 1 down to this value and fade-in runs from it
     * back up to 1.
     */
    private static final float MIN_ALPHA_FRACTION = 0.5f;

    private static final boolean DEBUG = false;

    private Context mContext;
    private float mFadeAlpha = 1f;

    /**
     * Set by the update loop only after LAST_PAD_RELEASE_TO_FADE_IN_DELAY_MS of inactivity with
     * all pads released, and cleared by forbidFadeIn or by a fresh fade-off.
     */
    private boolean mAllowFadeIn = false;

    // Fading out animation between full-colored images and dimmed
    private boolean mIsFadeOffAnimationPlaying = false;
    // Animation, when used idle while doing nothing screen returns back to full-colored images
    private boolean mIsFadeInAnimationPlaying = false;
    private boolean mIsFadeInAnimationCompleted = false;
    private long mFadeStartTime;

    private LightShowPaletteProvider mPaletteProvider;

    // Takes a part of the row every each ANIMATION_STEP_LAUNCH_DELAY milliseconds
    private int[][] mAnimationSequence = null;
    private boolean mIsAnimationPlaying = false;
    private long mAnimationStartTime;
    private long mLastAnimationStepTime;
    private int mAnimationStep = 0;

    /**
     * Slots stay null until the first startAnimation fills them, so getPadState returns null
     * before then.
     */
    private LightShowPadState[] mPadStates;

    private int mFrames;

    // All pads are disabled once user begins interaction,
    // returned to normal state only when nothing new has arrived longer the the given delay.
    // Last pad release time is taken to calculate user activity
    private long mLastPadReleaseTime = 0;
    private boolean mAreAllPadsReleased = true;

    private Runnable mRepaintRunnable;

    public LightShowTimer(Context context, Runnable r, int padsCount) {
        mRepaintRunnable = r;
        mContext = context;
        mPadStates = new LightShowPadState[padsCount];
    }

    public void startAnimation(int padIndex) {
        startAnimation(padIndex, false);
    }

    public void startAnimation(int padIndex, boolean isWelcomeAnimation) {
        // The first step fires on the first pass because mLastAnimationStepTime is 0, far more
        // than ANIMATION_STEP_LAUNCH_DELAY before the current time.
        mAnimationStartTime = SystemClock.elapsedRealtime();
        mLastAnimationStepTime = 0;
        mAnimationStep = 0;

        // One palette per animation, so each row of this run draws the next filter from the same
        // provider.
        mPaletteProvider = new LightShowPaletteProvider(isWelcomeAnimation);

        for (int i = 0; i < mPadStates.length; i++) {
            mPadStates[i] = new LightShowPadState();
            mPadStates[i].reset();
        }

        if (isWelcomeAnimation == false) {
            mAnimationSequence = LightShowAnimations.getAnimationSequenceForPadIndex(padIndex);
        } else {
            mAnimationSequence = LightShowAnimations.getAnimationSequenceForWelcomeAnimation();
        }

        if (mAnimationSequence == null) {
            mIsAnimationPlaying = false;
        } else {
            mIsAnimationPlaying = true;
        }

        // A fade already in progress, or a user who is still active, resumes fade-off from the
        // current alpha; only a fully idle screen restarts the fade-off from alpha 1.
        if (mIsFadeInAnimationPlaying || mIsFadeOffAnimationPlaying || !mAllowFadeIn) {
            forceFadeOff(mAnimationStartTime);
        } else {
            mFadeStartTime = mAnimationStartTime;
            mAllowFadeIn = false;

            mFadeAlpha = 1f;
            mIsFadeOffAnimationPlaying = true;
            mIsFadeInAnimationPlaying = false;
            mIsFadeInAnimationCompleted = false;
        }

        // Drops any loop still queued from an earlier call, so only one update loop runs at a
        // time.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mUpdateRunnable);
    }

    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = SystemClock.elapsedRealtime();

            if (mIsFadeOffAnimationPlaying){
                updateFadeOff(currentTime);
            } else if (mIsFadeInAnimationPlaying) {
                updateFadeIn(currentTime);
            } else {
                // Fade-in becomes possible only when all pads are released and at least 200 ms
                // have passed since the last release.
                if (currentTime - mLastPadReleaseTime >= LAST_PAD_RELEASE_TO_FADE_IN_DELAY_MS && mAreAllPadsReleased)
                {
                    mAllowFadeIn = true;
                }
                // Animation starts only if all pads are released and no main animation is going to run.
                if (mAllowFadeIn && !mIsAnimationPlaying) {
                    mIsFadeInAnimationPlaying = true;
                    mFadeStartTime = currentTime;
                }
            }

            // Pad alphas keep updating after the sequence ends, for as long as the loop runs, so
            // the last lit pads can finish their own transitions.
            if (mAnimationSequence != null) {
                updateAnimation(currentTime);

                if (mIsAnimationPlaying) {
                    nextAnimationStep(currentTime);
                }
            }

            mRepaintRunnable.run();

            // Continue loop only if something is going to be updated
            if (!mIsFadeInAnimationCompleted || mIsAnimationPlaying) {
                mHandler.post(this);
            }
        }
    };

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler mHandler = new Handler();

    private void updateAnimation(long currentTime) {
        for (int i = 0; i < mPadStates.length; i++) {
            mPadStates[i].updateAlpha(currentTime);
        }
    }

    private void nextAnimationStep(long currentTime) {
        // Steps are spaced by more than 80 ms. After the last row, the animation counts as playing
        // for more than 320 ms after that row started.
        if (currentTime - mLastAnimationStepTime > ANIMATION_STEP_LAUNCH_DELAY) {
            if (mAnimationStep == mAnimationSequence.length) {
                if (currentTime - mLastAnimationStepTime > ANIMATION_STEP_LAUNCH_DELAY * 4) {
                    mIsAnimationPlaying = false;
                }
            } else {
                mLastAnimationStepTime = currentTime;

                int[] stepPads = mAnimationSequence[mAnimationStep];

                LightingColorFilter colorFilter = mPaletteProvider.getNextColorFilter();

                // Every pad in the row is reset and restarted with the same colour filter and
                // start time, so the row lights as one group; the indices must be smaller than the
                // pad count.
                for (int i = 0; i < stepPads.length; i++) {
                    mPadStates[stepPads[i]].reset();
                    mPadStates[stepPads[i]].isAnimated = true;
                    mPadStates[stepPads[i]].animationStartTime = currentTime;
                    mPadStates[stepPads[i]].colorFilter = colorFilter;

                }

                mAnimationStep++;
            }

        }
    }

    private void updateFadeOff(long currentTime) {
        // Alpha falls linearly over 200 ms: 100 ms in gives 1 - 0.5 * 0.5 = 0.75. It is clamped
        // only once it drops below 0.5, so the flag clears on the first frame past the end.
        mFadeAlpha = 1 - ((float) (currentTime - mFadeStartTime) / (float) NORMAL_TO_FADE_DURATION_MS) * (1 - MIN_ALPHA_FRACTION);
        if (mFadeAlpha < MIN_ALPHA_FRACTION) {
            mFadeAlpha = MIN_ALPHA_FRACTION;
            mIsFadeOffAnimationPlaying = false;
        }
    }

    private void updateFadeIn(long currentTime) {
        // Alpha rises linearly over 1000 ms, so 500 ms in gives 0.5 + 0.5 * 0.5 = 0.75, and the
        // fade-in is marked complete on the first frame past 1.
        mFadeAlpha = MIN_ALPHA_FRACTION + (((float) (currentTime - mFadeStartTime) / (float) FADE_TO_NORMAL_DURATION_MS) * (1 - MIN_ALPHA_FRACTION));
        if (mFadeAlpha > 1f) {
            mFadeAlpha = 1;
            mIsFadeInAnimationPlaying = false;
            mIsFadeInAnimationCompleted = true;
        }
    }

    private void forceFadeOff(long currentTime){
        if (mFadeAlpha == MIN_ALPHA_FRACTION) {
            return;
        }

        // Backdates the start so that fade-off continues from the current alpha: at 0.75 the alpha
        // share is (0.25 / 0.5) * 200 = 100, the shift is 200 - 100 = 100, and updateFadeOff at
        // this time again yields 0.75.
        int timeShift = (int) (((mFadeAlpha - MIN_ALPHA_FRACTION) / (1 - MIN_ALPHA_FRACTION)) * (float) NORMAL_TO_FADE_DURATION_MS);
        timeShift = NORMAL_TO_FADE_DURATION_MS - timeShift;

        mFadeStartTime = currentTime - timeShift;

        mIsFadeOffAnimationPlaying = true;
        mIsFadeInAnimationPlaying = false;
        mIsFadeInAnimationCompleted = false;
    }

    /**
     * Called on pad release; it only records the time, and the update loop itself decides when
     * fade-in may start.
     */
    public void allowFadeIn() {
        mLastPadReleaseTime = SystemClock.elapsedRealtime();
        mAreAllPadsReleased = true;
    }

    public void forbidFadeIn() {
        mAllowFadeIn = false;
        mAreAllPadsReleased = false;
    }

    public float getFadeState() {
        return mFadeAlpha;
    }

    public boolean isAnimationPlaying() {
        return mIsAnimationPlaying;
    }

    public LightShowPadState getPadState(int index) {
        return mPadStates[index];
    }

    public void recycle() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
