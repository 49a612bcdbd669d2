/*
 * Applies the TypefaceParams attributes that a layout gives this view. Both constructors that
 * receive an AttributeSet read them right after the superclass constructor. They then set a cached
 * typeface and a background tint, so a view created from code keeps the defaults.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calrozo.myutillibrary.R;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.CachedTypeface;

/**
 * TextView with the font and background tint given by the TypefaceParams attributes, read the
 * same way as in TypefaceButton.
 */
public class TypefaceTextView extends AppCompatTextView {
    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceParams(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypefaceParams(context, attrs);
    }

    /**
     * Runs after super, so the font chosen here replaces any typeface set by the TextView's style
     * or textAppearance.
     */
    private void applyTypefaceParams(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceParams);
        String customFont = typedArray.getString(R.styleable.TypefaceParams_customTypeface);
        // getString returns null when the attribute is absent, and a switch on a null String would
        // throw.
        if (customFont != null) {
            // "regular", "medium" and "bold"; any other value keeps the default typeface.
            switch (customFont) {
                case "regular":
                    setTypeface(CachedTypeface.GetCachedTypeface(context));
                    break;
                case "medium":
                    setTypeface(CachedTypeface.GetCachedTypefaceMedium(context));
                    break;
                case "bold":
                    setTypeface(CachedTypeface.GetCachedTypefaceBold(context));
                    break;
            }
        }
        // 0 means "no tint".
        int bgTint = typedArray.getColor(R.styleable.TypefaceParams_bgTint, 0);
        if (bgTint != 0)
            MiscUtils.setViewBackgroundTint(this, bgTint);
        // Recycled only after both values are read; the TypedArray must not be touched afterwards.
        typedArray.recycle();
    }
}
