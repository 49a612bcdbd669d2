/*
 * Loads five Roboto weights from the app's assets on first request and keeps each in a static
 * field. Every later call for that weight returns the same Typeface for the rest of the process.
 * The Context is used only for its assets, and only on the first call for each weight; later calls
 * ignore it.
 */
package com.calrozo.myutillibrary.systemUtils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Different usecases for typefaces caching
 */
public class CachedTypeface {

    //Roboto-Regular, Roboto-Medium, Roboto-Bold, Roboto-Black, Roboto-Light
    private static Typeface typeface = null, typefaceMedium = null, typefaceBold = null, typefaceBlack = null, typefaceLight = null;

    public static Typeface GetCachedTypeface(Context ctx){
        // Each getter repeats this check-then-load pattern, changing only the field and the asset
        // path.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_regular.ttf");
        }
        return typeface;
    }

    public static Typeface GetCachedTypefaceMedium(Context ctx){
        if (typefaceMedium == null) {
            typefaceMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_medium.ttf");
        }
        return typefaceMedium;
    }

    public static Typeface GetCachedTypefaceBold(Context ctx){
        if (typefaceBold == null) {
            typefaceBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_bold.ttf");
        }
        return typefaceBold;
    }

    public static Typeface GetCachedTypefaceBlack(Context ctx){
        if (typefaceBlack == null) {
            typefaceBlack = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_black.ttf");
        }
        return typefaceBlack;
    }

    public static Typeface GetCachedTypefaceLight(Context ctx){
        if (typefaceLight == null) {
            typefaceLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_light.ttf");
        }
        return typefaceLight;
    }

}
