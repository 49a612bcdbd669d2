/*
 * Seek bar that draws a centred two-way slider instead of the stock track: a rounded dark
 * background plus an accent fill that grows from the middle toward the current progress. Progress
 * is read on a 0–100 scale with 50 as the neutral point, and values within 2 of it draw only a
 * small centre marker. The view invalidates itself at the end of each draw and on every touch, so
 * the fill follows the progress.
 */
package com.calrozo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrozo.myutillibrary.imageUtils.CanvasDrawingUtils;
import com.calrozo.ui.R;

public class MiddleSeekBar extends AppCompatSeekBar {

	private Paint paint;
	private RectF rect;

	public static final int POSITIVE_VALUES = 10;
	public static final int NEGATIVE_VALUES = 5;
	/**
	 * Progress scale and its centre; one progress step maps to width / MAX pixels.
	 */
	private static final float MAX = 100;
	private static final float MIDDLE = 50;
	/**
	 * Half-width of the centre marker in progress steps, so the marker spans 3.2 steps in total.
	 */
	private static final float WIDTH_K = 1.6f;
	/**
	 * Dead zone around MIDDLE where only the marker is drawn: progress 48 to 52 inclusive.
	 */
	private static final float INDENT = 2;

	private int roundRadius;

	public MiddleSeekBar(Context context) {
		super(context);
		init();
	}

	public MiddleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MiddleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		rect = new RectF();
		paint = new Paint();
		// Corner radius in pixels, used for both the background path and the fill.
		roundRadius = getContext().getResources().getDimensionPixelSize(R.dimen.pitch_slider_round_radius_xy);
	}

	public float getMiddle() {
		return MIDDLE;
	}

	@SuppressLint("DrawAllocation")
	@Override
	synchronized protected void onDraw(Canvas canvas) {
		
		// super.onDraw is not called, so only what is drawn below appears.
		rect.set(0, 0, getMeasuredWidth(), getHeight());
		paint.setColor(getResources().getColor(R.color.dark_42));

		Path roundedPath = CanvasDrawingUtils.getRoundedRect(rect.left, rect.top, rect.right, rect.bottom,
				roundRadius, roundRadius, true, false, false, true);
		canvas.drawPath(roundedPath, paint);

		// Example at width 400: one step is 4 px; progress 75 gives left 200 − 6.4, truncated to
		// 193, and right 200 + 100 = 300, so the fill starts just left of centre and reaches
		// right.
		if (getProgress() > MIDDLE + INDENT) {
			rect.set((int) (getMeasuredWidth() / 2 - getMeasuredWidth() / MAX * WIDTH_K), 0,
					(int) (getMeasuredWidth() / 2f + (getMeasuredWidth() / MAX * (getProgress() - MIDDLE))), getHeight());
			paint.setColor(getResources().getColor(R.color.main_color));
			canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
		} else if (getProgress() < MIDDLE - INDENT) {
			// Example at width 400: progress 25 gives left 200 − 100 = 100 and right 200 + 6.4,
			// truncated to 206.
			float fillLeft = (getMeasuredWidth() / 2f - (getMeasuredWidth() / MAX * (MIDDLE - getProgress())));
			rect.set((int) fillLeft, 0, (int) (getMeasuredWidth() / 2 + getMeasuredWidth() / MAX * WIDTH_K),
					getHeight());
			paint.setColor(getResources().getColor(R.color.main_color));
			canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
		} else {
			rect.set((int) (getMeasuredWidth() / 2 - getMeasuredWidth() / MAX * WIDTH_K), 0,
					(int) (getMeasuredWidth() / 2 + getMeasuredWidth() / MAX * WIDTH_K), getHeight());
			paint.setColor(getResources().getColor(R.color.main_color));
			canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
		}

		// Requests another frame every time a frame is drawn, so the view keeps redrawing.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the ProgressBar draw itself
		invalidate();
		return super.onTouchEvent(event);
	}
}
