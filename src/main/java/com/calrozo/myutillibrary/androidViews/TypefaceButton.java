/*
 * A button that reads two attributes from the TypefaceParams styleable when inflated: a font name
 * that picks a cached typeface, and a background tint color. Each helper obtains and recycles its
 * own TypedArray. The one-argument constructor has no attributes and applies neither.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.calrozo.myutillibrary.R;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.CachedTypeface;

/**
 * Кнопка с заданным шрифтом и заданным оттенком фона
 */
public class TypefaceButton extends AppCompatButton {
    public TypefaceButton(Context context) {
        super(context);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        setBackgroundTintCompat(context, attrs);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
        setBackgroundTintCompat(context, attrs);
    }

    public void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TypefaceParams);
        String customFont = typedArray.getString(R.styleable.TypefaceParams_customTypeface);
        if (customFont != null) {
            // Only "regular", "medium" and "bold" are matched. Any other value keeps the default
            // typeface.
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
        // The TypedArray must be recycled after reading, and it is also recycled when no font is
        // set.
        typedArray.recycle();
    }

    public void setBackgroundTintCompat(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TypefaceParams);
        // 0 is returned when the attribute is absent, so a tint of 0, which is fully transparent
        // black, is treated as not set.
        int bgTint = typedArray.getColor(R.styleable.TypefaceParams_bgTint, 0);
        if (bgTint != 0)
            MiscUtils.setViewBackgroundTint(this, bgTint);
        typedArray.recycle();
    }
}
