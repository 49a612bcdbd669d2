/*
 * Creates the bundled Roboto regular Typeface from assets on the first request and returns that
 * same static instance to every later caller.
 */
package com.calrozo.ui;

import android.content.Context;
import android.graphics.Typeface;

public class CachedTypeface {

    private static Typeface typeface = null;

    public static Typeface GetCachedTypeface (Context c) {
        if(typeface == null) {
            typeface = Typeface.createFromAsset(c.getAssets(), "fonts/roboto_regular.ttf");
        }

        return  typeface;
    }
}
