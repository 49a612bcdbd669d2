package com.calrozo.myutillibrary.imageUtils;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Multiplies the HSV brightness by factor (capped at full brightness) and keeps hue, saturation
     * and alpha; 1.4f gives a lighter shade of the same colour.
     */
    public static int adjustColorBrightness(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2] * factor, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
