package com.calrozo.myutillibrary.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcBackgroundAnimation extends Animation{

    private ArcBackgroundView mView;
    private int mArcHeight;
    private boolean mInvert;

    public ArcBackgroundAnimation(ArcBackgroundView view, int color, int arcHeight, int duration,
                                  final AnimationListener listener) {
        this(view, color, arcHeight, duration, false, listener);
    }

    /**
     *
     * @param view view that draws the arc background
     * @param color fill color of the background
     * @param arcHeight arc height
     * @param duration animation duration
     * @param invert set false, if should move from view top to view bottom, set true if should
     *               move from view bottom to view top
     * @param listener optional listener, may be null
     */
    public ArcBackgroundAnimation(ArcBackgroundView view, int color, int arcHeight, int duration,
                                  boolean invert, final AnimationListener listener) {
        mInvert = invert;
        mView = view;
        setDuration(duration);
        if(invert){
            // Height is read here, so the view must already be laid out; before layout getHeight()
            // returns 0 and the inverted arc starts at the top.
            mView.init(color, mView.getHeight(), arcHeight);
        }else{
            mView.init(color, 0, arcHeight);
        }

        mArcHeight = arcHeight;

        // Wrapping the listener lets the caller pass null.
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The arc travels the view height plus its own bulge so the curved edge fully clears the
        // view. With height 1000 and arcHeight 100 the position runs 0 to 1100, or inverted 1000
        // down to -100.
        int pos = mView.getHeight() + mArcHeight;
        if(!mInvert){
            float pathPosition = pos*interpolatedTime;
            mView.setArcPosition((int) pathPosition);
        }else{
            float pathPosition = pos - pos*interpolatedTime;
            mView.setArcPosition((int) (pathPosition) - mArcHeight);
        }

    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
