/*
 * Web image view that always measures to the width it is offered and a height of 0.5625 times that
 * width.
 */
package com.calrozo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yelp.android.webimageview.WebImageView;

public class VideoThumbWebImageView extends WebImageView {

    private final static float aspectRatio = 0.5625f;

    public VideoThumbWebImageView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The incoming height spec is ignored, so a width of 320 gives an exact height of 180.
        final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int calculatedHeight = (int) (originalWidth * aspectRatio);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }
}
