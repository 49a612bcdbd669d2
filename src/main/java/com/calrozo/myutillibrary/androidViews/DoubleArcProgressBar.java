/*
 * Draws a ring progress bar made of an optional full background circle, a primary arc starting at
 * the top, and an optional secondary arc that continues from where the primary ends. setStyle
 * stores the colors and stroke width, and setProgress stores the angles and redraws. onSizeChanged
 * records the size, and onDraw reads all three. One Paint is shared and recolored before each arc.
 */
package com.calrozo.myutillibrary.androidViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

/**
 * Двойной или одинарный арковый прогресс бар
 */
public class DoubleArcProgressBar extends View {
    private int w,h;
    private Paint paint;
    private RectF rectF;
    private float strokeWidth;
    private int colorPrimary, colorSecondary, colorBackground;
    private float sweepPrimary, angleFromPrimary, sweepSecondary, angleFromSecondary;
    private boolean hasSecondary, hasBackground;

    public DoubleArcProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DoubleArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DoubleArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        h = 0;
        w = 0;
        paint = null;
        rectF = new RectF();
        // Defaults are green for both arcs, a 5 px stroke and no background.
        setStyle(Color.GREEN, Color.GREEN, 5, false, 0);
        sweepSecondary = angleFromSecondary = sweepPrimary = angleFromPrimary = 0;
        hasBackground = false;
    }

	// задать прогресс с основной дорожкой и возможно вторичной
    public void setProgress(boolean hasSecondary, float progressChangePart, float stretchPart) {
        // Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the start at 12
        // o'clock.
        angleFromPrimary = -90;
        sweepPrimary = 360 * progressChangePart;
        // Example: parts 0.25 and 0.1 give a primary arc from -90 sweeping 90 degrees and a
        // secondary arc from 0 sweeping 36 degrees.
        angleFromSecondary = sweepPrimary + angleFromPrimary;
        sweepSecondary = 360 * stretchPart;
        this.hasSecondary = hasSecondary;
        invalidate();
    }

    public void setStyle(int primaryColor, int secondaryColor, float strokeWidth,
                         boolean hasBackground, int backgroundColor) {
        // A new Paint is built on each call. There is no invalidate here, so the new style appears
        // on the next draw, such as after setProgress.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(primaryColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = strokeWidth;
        this.colorPrimary = primaryColor;
        this.colorSecondary = secondaryColor;
        this.hasBackground = hasBackground;
        this.colorBackground = backgroundColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.w = w;
        this.h = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // The oval is inset by half the stroke so the stroke stays inside the view; with w=100 and
        // a stroke of 10 it spans 5 to 95.
        rectF.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);

		// нарисовать фон
        if (hasBackground) {
            paint.setColor(colorBackground);
            canvas.drawArc(rectF, 0, 360, false, paint);
        }

		// нарисовать основную дорожку
        paint.setColor(colorPrimary);
        canvas.drawArc(rectF, angleFromPrimary, sweepPrimary, false, paint);

		// нарисовать вторичную дорожку (если она есть)
        if (hasSecondary) {
            paint.setColor(colorSecondary);
            canvas.drawArc(rectF, angleFromSecondary, sweepSecondary, false, paint);
        }
    }
}
