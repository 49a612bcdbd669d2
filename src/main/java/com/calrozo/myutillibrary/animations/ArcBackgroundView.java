/*
 * Paints a filled band from the view's top down to a movable boundary, closed by a half-ellipse
 * that bulges below it. Callers must call init before anything is drawn, and setArcPosition then
 * moves the boundary and requests a redraw. The drawing width comes only from onSizeChanged, so it
 * stays zero until the view has been laid out.
 */
package com.calrozo.myutillibrary.animations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ArcBackgroundView extends View {

    /**
     * Stays false until init runs, so onDraw skips drawing and never touches mPaint, which is null
     * until then.
     */
    private boolean mInitialized = false;
    /**
     * Y coordinate of the boundary in view pixels; it may be negative or past the height, and the
     * canvas simply clips.
     */
    private int mArcPosition;
    private int mArcHeight;
    private int mWidth;
    private RectF mOval = new RectF();
    private Paint mPaint;

    public ArcBackgroundView(Context context) {
        super(context);
    }

    public ArcBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArcBackgroundView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(int color, int arcPosition, int arcHeight){
        mArcPosition = arcPosition;
        mInitialized = true;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mArcHeight = arcHeight;
        invalidate();
    }

    public void setArcPosition(int arcPosition){
        mArcPosition = arcPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mInitialized){

            canvas.drawRect(0, 0, mWidth, mArcPosition, mPaint);
            // The oval reaches a quarter of the width past each side, so the curve's ends fall
            // outside the view and the visible edge is flatter; width 400, position 200, arc
            // height 50 gives (-100, 150, 500, 250).
            mOval.set(-mWidth/4, mArcPosition - mArcHeight, mWidth + mWidth/4,
                    mArcPosition + mArcHeight);
            // Sweeping 180 degrees clockwise from 0 covers the lower half of the oval, and with
            // useCenter false the chord closes the fill along the rectangle's bottom edge.
            canvas.drawArc(mOval, 0, 180, false, mPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept, because the vertical extent comes from mArcPosition and
        // mArcHeight.
        mWidth = w;
    }


}
