package com.calrozo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrozo.ui.R;

/**
 * ListView that asks for a refresh when it is pulled down at its top and let go. A header row
 * grows with the pull and stays open with "Refreshing..." until onRefreshComplete.
 * The header is list position 0, so item clicks are passed on with adapter positions.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private OnRefreshListener mOnRefreshListener;
    private TextView mHeader;
    private int mState = STATE_IDLE;
    // Height the header must reach for a release to refresh; the pull is halved, so the finger
    // travels twice this.
    private int mRefreshHeight;
    private int mTouchSlop;
    private float mLastY;
    private float mPullStartY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRefreshHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // ListView measures a row of height 0 as unspecified, so the text sits in a wrapping
        // frame and is GONE while closed.
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(context.getResources().getColor(R.color.ldp_text_color_secondary));
        mHeader.setVisibility(View.GONE);
        headerFrame.addView(mHeader, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerFrame, null, false);
        setHeaderDividersEnabled(false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        mState = STATE_IDLE;
        setHeaderHeight(0);
    }

    /**
     * The listener gets positions of the adapter given to setAdapter, without the refresh header.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taken here too, because a row that takes the down event keeps it from onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener == null || mState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_IDLE) {
                    // A move shorter than the touch slop is left to the list, so taps still click.
                    if (isAtTop() && ev.getY() - mLastY > mTouchSlop) {
                        mState = STATE_PULLING;
                        mPullStartY = mLastY;
                        // The list stops its own scroll or press for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        // The pull is measured from where the list last was at its top.
                        if (!isAtTop() || ev.getY() < mLastY) {
                            mLastY = ev.getY();
                        }
                        break;
                    }
                }

                int pull = (int) ((ev.getY() - mPullStartY) / 2);
                if (pull <= 0) {
                    mState = STATE_IDLE;
                    setHeaderHeight(0);
                    mLastY = ev.getY();
                    return true;
                }
                mState = pull >= mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                setHeaderHeight(Math.min(pull, mRefreshHeight * 2));
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mState = STATE_REFRESHING;
                    setHeaderHeight(mRefreshHeight);
                    mOnRefreshListener.onRefresh();
                    return true;
                } else if (mState != STATE_IDLE) {
                    mState = STATE_IDLE;
                    setHeaderHeight(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        if (mState == STATE_REFRESHING) {
            mHeader.setText(R.string.menu_refresh_refreshing);
        } else if (mState == STATE_RELEASE_TO_REFRESH) {
            mHeader.setText(R.string.menu_refresh_release_to_refresh);
        } else {
            mHeader.setText(R.string.menu_refresh_pull_to_refresh);
        }
        mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }
}
