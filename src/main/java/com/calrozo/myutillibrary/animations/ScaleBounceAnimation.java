/*
 * Drives a view's scale through two straight-line legs by setting its scale properties directly on
 * each frame. The start scale is read from the view when the constructor runs, not when the
 * animation starts, so a scale set in between is overwritten on the first frame. The caller's
 * listener, which may be null, is forwarded through a wrapper, and startInConstructor lets the
 * constructor start the animation on the view itself.
 */
package com.calrozo.myutillibrary.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scales the view from its current scale to the max bounce scale during the first 80% of the
 * animation, then to the end scale during the remaining 20%.
 */
public class ScaleBounceAnimation extends Animation{

    private float mInitialScaleX;
    private float mInitialScaleY;
    private float mMaxBounceScaleX;
    private float mMaxBounceScaleY;
    private float mEndScaleX;
    private float mEndScaleY;
    private View mView;

    public ScaleBounceAnimation(View view, int duration, float maxBounceScaleX, float endScaleX, float maxBounceScaleY, float endScaleY, AnimationListener listener, boolean startInConstructor){

        mView = view;

        // Captured once here, so rerunning this same instance always begins from this scale rather
        // than the view's scale at that moment.
        mInitialScaleX = mView.getScaleX();
        mInitialScaleY = mView.getScaleY();
        mMaxBounceScaleX = maxBounceScaleX;
        mMaxBounceScaleY = maxBounceScaleY;
        mEndScaleX = endScaleX;
        mEndScaleY = endScaleY;

        setDuration(duration);

        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A null listener is allowed; each callback checks before forwarding.
                if(listener != null){
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if(listener != null){
                    listener.onAnimationRepeat(animation);
                }
            }
        });

        // Starting must stay after every field assignment above, because the first frame reads
        // them.
        if(startInConstructor){
            mView.startAnimation(this);
        }

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if (interpolatedTime < 0.8f) {
            // Multiplying by 1.25, which is 1/0.8, stretches [0, 0.8) to [0, 1); time 0.4 with
            // initial 1.0 and bounce 1.2 gives 0.5 and scale 1.1.
            interpolatedTime *= 1.25f;
            float curScaleX = mInitialScaleX + (mMaxBounceScaleX - mInitialScaleX) * interpolatedTime;
            float curScaleY = mInitialScaleY + (mMaxBounceScaleY - mInitialScaleY) * interpolatedTime;
            mView.setScaleX(curScaleX);
            mView.setScaleY(curScaleY);

        } else {
            float startScaleX = mMaxBounceScaleX;
            float startScaleY = mMaxBounceScaleY;
            // Subtracting 0.8 and multiplying by 5, which is 1/0.2, maps [0.8, 1] to [0, 1]; time
            // 0.9 with bounce 1.2 and end 1.0 gives 0.5 and scale 1.1.
            interpolatedTime -= 0.8f;
            interpolatedTime *= 5;
            float curScaleX = startScaleX + (mEndScaleX - startScaleX) * interpolatedTime;
            float curScaleY = startScaleY + (mEndScaleY - startScaleY) * interpolatedTime;
            mView.setScaleX(curScaleX);
            mView.setScaleY(curScaleY);
        }

    }

    @Override
    public boolean willChangeBounds() {
        // The scale goes straight to the view's properties rather than into the Transformation, so
        // no bounds change is reported.
        return false;
    }
}
