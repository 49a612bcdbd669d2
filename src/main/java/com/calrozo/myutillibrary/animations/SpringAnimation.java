/*
 * Plays a decaying scale oscillation on a view by chaining short Animations. Each start call runs
 * one bounce from mCurrentScale to 1 plus or minus mScaleFactor, and that bounce's end callback
 * records the scale reached, flips the direction and calls start again. The factor is multiplied
 * by mDecay before every bounce and forced to 0 on the last, so the view settles at scale 1, and
 * only that last bounce carries the caller's listener. Counters and scale are never reset, so a
 * second start on the same instance continues from where the first left off.
 */
package com.calrozo.myutillibrary.animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SpringAnimation {

    private float mMaxScaleRange;
    private float mDecay;
    private boolean mStartFromMax;
    private float mBounceDuration;

    private int mBounceCount;
    private int mCurrentBounceCount;
    private Animation.AnimationListener mAnimationListener;
    private boolean mAddAlphaAppearance = false;
    private int mInitialDelay;
    private boolean mNextScaleUp;
    private float mCurrentScale;
    /**
     * Amplitude of the current bounce; it begins at mMaxScaleRange and shrinks by mDecay before
     * each bounce, so even the first bounce is already decayed.
     */
    private float mScaleFactor;

    public SpringAnimation(float maxScaleRange, float decay, float bounceDuration, int bounceCount,
                           boolean startFromMax, boolean addAlphaAppearance, int initialDelay,
                           Animation.AnimationListener animationListener) {
        mMaxScaleRange = maxScaleRange;
        mDecay = decay;
        mStartFromMax = startFromMax;
        mBounceDuration = bounceDuration;
        mBounceCount = bounceCount;
        mCurrentBounceCount = 0;
        mAnimationListener = animationListener;
        mAddAlphaAppearance = addAlphaAppearance;
        mInitialDelay = initialDelay;

        // Starting from max makes the first bounce head downward from 1 + range; range 0.3 and
        // decay 0.5 start it at 1.3 and aim it at 0.85.
        if(mStartFromMax){
            mNextScaleUp = false;
            mCurrentScale = mMaxScaleRange + 1f;
        }else{
            mNextScaleUp = true;
            mCurrentScale = 1f;
        }

        mScaleFactor = mMaxScaleRange;
    }

    public void start(final View view){

        if(mInitialDelay > 0){
            // An anonymous Animation with no transformation just holds the view for mInitialDelay
            // ms; clearing the delay in its end callback lets the recursive start take the bounce
            // branch.
            Animation initialDeleyAnim = new Animation() {};
            initialDeleyAnim.setDuration(mInitialDelay);
            initialDeleyAnim.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    mInitialDelay = 0;
                    start(view);
                }
            });
            view.startAnimation(initialDeleyAnim);
        }else{
            // With range 0.3, decay 0.5, three bounces and no start from max, the view goes 1 to
            // 1.15, then to 0.925, then, with the factor forced to 0, back to 1.0.
            mScaleFactor = mScaleFactor * mDecay;

            mCurrentBounceCount++;
            if(mCurrentBounceCount == mBounceCount){
                mScaleFactor = 0f;
            }

            Animation an = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {

                    float nextScale;

                    if(mNextScaleUp){
                        nextScale = 1f + mScaleFactor;
                    }else{
                        nextScale = 1f - mScaleFactor;
                    }

                    // The transformation reads the shared fields on every frame; they change only
                    // in the end callback, so they hold steady during a bounce.
                    view.setScaleX(getValuesMerge(mCurrentScale, nextScale, interpolatedTime));
                    view.setScaleY(getValuesMerge(mCurrentScale, nextScale, interpolatedTime));
                    // The view fades in from transparent over the first bounce only.
                    if(mAddAlphaAppearance && (mCurrentBounceCount == 1)){
                        view.setAlpha(interpolatedTime);
                    }
                }
            };
            // Easing both ends of each bounce keeps the direction changes smooth.
            an.setInterpolator(new AccelerateDecelerateInterpolator());
            an.setDuration((long) (mBounceDuration));
            if(mCurrentBounceCount != mBounceCount){
                an.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The reached scale must be stored before start runs again, since the next
                        // bounce starts from mCurrentScale.
                        if(mNextScaleUp){
                            mCurrentScale = (1f + mScaleFactor);
                        }else{
                            mCurrentScale = (1f - mScaleFactor);
                        }

                        mNextScaleUp = !mNextScaleUp;

                        start(view);
                    }
                });
            }else{
                // The last bounce hands its events to the caller's listener instead of chaining
                // another bounce.
                an.setAnimationListener(mAnimationListener);
            }
            view.startAnimation(an);
        }


    }

    /**
     * Linear blend between two values; 1.15 to 0.925 at step 0.5 gives 1.0375.
     */
    private float getValuesMerge(float prevValue, float nextValue, float currStep){
        float part = nextValue - prevValue;
        return prevValue + part * currStep;
    }

}
