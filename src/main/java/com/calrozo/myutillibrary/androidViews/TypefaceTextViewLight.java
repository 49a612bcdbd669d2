/*
 * A TypefaceTextView that applies the light cached typeface in each of its constructors.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.util.AttributeSet;

import com.calrozo.myutillibrary.systemUtils.CachedTypeface;

public class TypefaceTextViewLight extends TypefaceTextView {
    public TypefaceTextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TypefaceTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceTextViewLight(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the superclass constructor, so this typeface replaces any typeface set during
     * construction.
     */
    private void init() {
        setTypeface(CachedTypeface.GetCachedTypefaceLight(getContext()));
    }
}
