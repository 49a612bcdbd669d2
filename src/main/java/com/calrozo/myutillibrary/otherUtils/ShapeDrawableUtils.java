package com.calrozo.myutillibrary.otherUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class ShapeDrawableUtils {

    public static Drawable generateRoundedCornersSolidShape(int backgroundColor, int borderColor, int borderWidthPx, int radLeftTop,
                                                            int radRightTop, int radRightBottom, int radLeftBottom) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Each corner takes an x and y radius, ordered top-left, top-right, bottom-right,
        // bottom-left, so every corner is circular.
        shape.setCornerRadii(new float[] { radLeftTop, radLeftTop, radRightTop, radRightTop, radRightBottom,
                radRightBottom, radLeftBottom, radLeftBottom });
        shape.setColor(backgroundColor);
        shape.setStroke(borderWidthPx, borderColor);

        return shape;
    }

    public static Drawable generateRoundedCornersSolidShape(ColorStateList backgroundColors, int borderColor, int borderWidthPx,
                                                            int radLeftTop, int radRightTop, int radRightBottom, int radLeftBottom) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { radLeftTop, radLeftTop, radRightTop, radRightTop, radRightBottom,
                radRightBottom, radLeftBottom, radLeftBottom });
        // This fill is recoloured per state by the tint list applied below. The tint covers the
        // whole drawable, so its stroke stays clear and only keeps the fill's outline; the border
        // is drawn by an untinted layer on top.
        shape.setColor(Color.YELLOW);
        shape.setStroke(borderWidthPx, Color.TRANSPARENT);

        // Tinting is set on the wrapper rather than the shape, so the wrapper is what must be
        // layered.
        Drawable wrapDrawable = DrawableCompat.wrap(shape);
        DrawableCompat.setTintList(wrapDrawable, backgroundColors);

        return new LayerDrawable(new Drawable[] { wrapDrawable, generateRoundedCornersSolidShape(Color.TRANSPARENT,
                borderColor, borderWidthPx, radLeftTop, radRightTop, radRightBottom, radLeftBottom) });
    }
}
