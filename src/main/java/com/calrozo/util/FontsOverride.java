package com.calrozo.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Swaps the system typefaces that views fall back to for a font from the app's assets.
 */
public class FontsOverride {
    public static Typeface DEFAULT;

    /**
     * Replaces the static Typeface field of that name ("DEFAULT", "SANS_SERIF", ...) with the font
     * at assetPath. A field that cannot be set is logged and left as it was.
     */
    public static void setDefaultFont(Context context, String typefaceFieldName, String assetPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
