package com.calrozo.onboardinglibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of circle indicators for the scene pager; exactly one is drawn selected after selectCircle.
 */
public class CirclesView extends LinearLayout {

	private View[] view;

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
		// Rebuilding from scratch lets callers call this again each time the scene count grows.
		removeAllViews();

		// circlesCount must be at least 1, because view[0] is always added below.
		view = new View[circlesCount];
		for(int i=0; i<view.length; i++)
		{
			view[i] = new View(context);
			view[i].setBackgroundResource(R.drawable.circle_unselected);
		}

		float size = getResources().getDimensionPixelSize(R.dimen.default_circle_radius);
		
		// The first circle has no left margin, so spacing appears only between circles: for 3
		// circles there are 2 gaps.
		LayoutParams layoutParams0 = new LayoutParams((int)size, (int)size);
		LayoutParams layoutParams = new LayoutParams((int)size, (int)size);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_circle_spacing);
		
		addView(view[0], layoutParams0);
		for(int i=1; i<view.length; i++) {
			addView(view[i], layoutParams);
		}
	}

	/**
	 * index must be within 0..circlesCount-1, and initLayout must have been called first.
	 */
	public void selectCircle(int index)
	{		
		for(int i=0; i<view.length; i++)
		{
			view[i].setBackgroundResource(R.drawable.circle_unselected);
		}
		view[index].setBackgroundResource(R.drawable.circle_selected);
	}
}
