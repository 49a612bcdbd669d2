/*
 * An image view that fills the available width and sets its height from the drawable's aspect
 * ratio, or from a fixed 16:9 when that mode is on.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GrowImageView extends AppCompatImageView {

    private boolean mIsAspectRatio16To9 = false;

    public GrowImageView(Context context) {
        super(context);
    }

    public GrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next measure pass, because this setter does not request layout.
     */
    public void setMaintainAspectRatio16To9(boolean doMaintain) {
        mIsAspectRatio16To9 = doMaintain;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        Drawable d = getDrawable();

        // Without a drawable, the normal ImageView measuring applies.
        if (d == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        float aspect;
        int width, height;

        float imageHeight = d.getIntrinsicHeight();
        float imageWidth = d.getIntrinsicWidth();
        aspect = imageWidth / imageHeight;

        if (mIsAspectRatio16To9)
            aspect = 16f/9f;

        // height follows the available width, keeping the aspect ratio
        width = widthSize;
        // Example: a 400x300 drawable at width 600 gives 600 / 1.333 = 450. In 16:9 mode, a width
        // of 1600 gives 900.
        height = (int) (width / aspect);

        // Both specs are EXACTLY, so the parent's height limit is not applied.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
