/*
 * A TypefaceTextView that applies the bold cached typeface in each of its constructors.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.util.AttributeSet;

import com.calrozo.myutillibrary.systemUtils.CachedTypeface;

public class TypefaceTextViewBold extends TypefaceTextView {
    public TypefaceTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TypefaceTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceTextViewBold(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the superclass constructor, so this typeface replaces any typeface set during
     * construction.
     */
    private void init() {
        setTypeface(CachedTypeface.GetCachedTypefaceBold(getContext()));
    }
}
