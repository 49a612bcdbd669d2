/*
 * Shows a row of page-indicator dots, one per scene. initLayout rebuilds the row from scratch, and
 * selectCircle marks one dot as selected. initLayout must run before selectCircle, because
 * selectCircle reads the array that initLayout creates.
 */
package com.calrozo.onboardinglibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CirclesView extends LinearLayout {

	/**
	 * Dot views in display order. The field is null until initLayout runs, so selectCircle throws
	 * if called first.
	 */
	private View[] circleViews;

	public CirclesView(Context context) {
		super(context);
	}

	public CirclesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CirclesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public void initLayout(Context context, int circlesCount)
	{
		// Callers rebuild the row each time a scene is added, so old dots are cleared to stop them
		// from piling up.
		removeAllViews();

		// circlesCount must be at least 1, because circleViews[0] is always added below.
		circleViews = new View[circlesCount];
		for(int i=0; i<circleViews.length; i++)
		{
			circleViews[i] = new View(context);
			circleViews[i].setBackgroundResource(R.drawable.circle_unselected);
		}

		// This single pixel size is used for both width and height, so every dot is square.
		float size = getResources().getDimensionPixelSize(R.dimen.default_circle_radius);
		
		// The first dot gets params with no margin so the row starts flush. Every later dot shares
		// params with a left margin equal to the spacing.
		LayoutParams layoutParams0 = new LayoutParams((int)size, (int)size);
		LayoutParams layoutParams = new LayoutParams((int)size, (int)size);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_circle_spacing);
		
		addView(circleViews[0], layoutParams0);
		for(int i=1; i<circleViews.length; i++) {
			addView(circleViews[i], layoutParams);
		}
	}

	public void selectCircle(int index)
	{		
		for(int i=0; i<circleViews.length; i++)
		{
			circleViews[i].setBackgroundResource(R.drawable.circle_unselected);
		}
		// index must be from 0 to length−1, or the array access throws. For example, with 3 dots,
		// index 2 marks the last one.
		circleViews[index].setBackgroundResource(R.drawable.circle_selected);
	}
}
