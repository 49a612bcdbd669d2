/*
 * Draws one pad's light-show background from two nine-patch drawables rendered into bitmaps at the
 * view's size: a colour one and a grey one. Normally the colour bitmap is drawn at the animator's
 * overall fade level. While the pad is animating, the grey bitmap is drawn over it, tinted with
 * the pad's colour filter at the pad's alpha. While held, only the grey bitmap is drawn, lightened
 * by a fixed white filter at full opacity. Nothing is drawn until initForAnimation has been called
 * and the view has a non-zero size.
 */
package com.calrozo.ui.lightShow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class LightShowPadBackground extends View {

    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------

    private LightShowAnimator mAnimator = null;
    private int mPadIndex;
    private int mWidth = 0;
    private int mHeight = 0;
    private Bitmap mBgBitmap = null;
    private Bitmap mBwBgBitmap = null;
    private NinePatchDrawable mBackgroundDrawable;
    private NinePatchDrawable mGreyDrawable;
    private Paint mPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Keeps the grey image's colours by multiplying with white and adds 155 to each red, green and
     * blue channel, clamped at 255, giving a bright highlight.
     */
    private LightingColorFilter mFilterWhite = new LightingColorFilter(Color.WHITE, Color.rgb(155, 155, 155));
    /**
     * When true, the held-pad highlight replaces the animated drawing.
     */
    private boolean mIsHold = false;

    //------------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------------

    public LightShowPadBackground(Context context) {
        super(context);
    }

    public LightShowPadBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LightShowPadBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LightShowPadBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //------------------------------------------------------------------------------
    // Interface
    //------------------------------------------------------------------------------

    public void initForAnimation(LightShowAnimator animator, int colorBgResId, int bwBgId, int padIndex) {
        mPadIndex = padIndex;
        mAnimator = animator;

        // Both resources must be nine-patch drawables, since they are cast to NinePatchDrawable.
        mBackgroundDrawable = (NinePatchDrawable) getResources().getDrawable(colorBgResId);
        mGreyDrawable = (NinePatchDrawable) getResources().getDrawable(bwBgId);

        // The size may not be known yet; in that case the bitmaps are built later in
        // onSizeChanged.
        createBackgroundBitmap();
    }


    /**
     * Does not call invalidate, so the new state shows on the next redraw.
     */
    public void setIsHold(boolean isHold) {
        mIsHold = isHold;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        // Rebuilds both bitmaps at the new size; if initForAnimation has not run yet this returns
        // without drawing.
        createBackgroundBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mAnimator != null && mBgBitmap != null) {
            LightShowPadState state = mAnimator.getPadState(mPadIndex);

            if (!mIsHold) {
                // The paint is shared by every draw, so the filter left from the overlay must be
                // cleared before drawing the plain background.
                mPaint.setColorFilter(null);
                // The fade state is scaled to 0–255; for example 0.5 gives (int) 127.5 = 127.
                mPaint.setAlpha((int) (mAnimator.getFadeState() * 255));
                canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);

                if (state != null && state.isAnimated) {
                    mPaint.setColorFilter(state.colorFilter);
                    mPaint.setAlpha((int) (state.alpha * 255));
                    canvas.drawBitmap(mBwBgBitmap, 0, 0, mPaint);
                }
            } else {
                mPaint.setColorFilter(mFilterWhite);
                mPaint.setAlpha(255);
                canvas.drawBitmap(mBwBgBitmap, 0, 0, mPaint);
            }
        }
    }

    private void createBackgroundBitmap() {
        // Only the colour drawable is checked because initForAnimation sets both drawables
        // together.
        if (mWidth == 0 || mHeight == 0 || mBackgroundDrawable == null)
            return;

        mBgBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBgBitmap);
        mBackgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        mBackgroundDrawable.draw(canvas);

        mBwBgBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas bwCanvas = new Canvas(mBwBgBitmap);
        mGreyDrawable.setBounds(0, 0, bwCanvas.getWidth(), bwCanvas.getHeight());
        mGreyDrawable.draw(bwCanvas);

        // Requests a redraw so the new bitmaps appear.
        invalidate();
    }

}
