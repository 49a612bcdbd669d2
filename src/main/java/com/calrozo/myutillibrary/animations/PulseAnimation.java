package com.calrozo.myutillibrary.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PulseAnimation extends Animation{

    public static final int PULSE_ANIMATION_DURATION_DEFAULT = 500; //INFINITE - if repeatCount == 0
    public static final float PULSE_ANIMATION_AMPLITUDE_DEFAULT = 0.3f;
    private float mAmplitude;

    private View mView;

    /**
     * Use amplitude in range 0f - 1f (for ex: 0.2f means animation view size will range from
     * 80% to 100%).
     */
    public PulseAnimation(View view, int pulseDuration, int repeatCount, float amplitude){
        mView = view;
        mAmplitude = amplitude;

        // Each pulse is a shrink pass plus a reversed grow pass, so each pass takes half the
        // duration: 500 gives 250 ms.
        setDuration(pulseDuration / 2);
        if(repeatCount == 0){
            setRepeatCount(Animation.INFINITE);
        }else{
            // Doubled because one pulse is two passes, less the first pass; 3 gives 5 repeats, 6 passes.
            setRepeatCount(repeatCount * 2 - 1);
        }

        setRepeatMode(Animation.REVERSE);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scale is set on the view itself, so it is restored here or it would stay where
                // the last pass stopped.
                mView.setScaleX(1f);
                mView.setScaleY(1f);
                mView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.setScaleX(1f - mAmplitude * interpolatedTime);
        mView.setScaleY(1f - mAmplitude * interpolatedTime);
        mView.invalidate();
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
