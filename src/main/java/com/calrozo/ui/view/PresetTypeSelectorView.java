/*
 * Shows three preset-type tabs, whose indices match the PRESET_TYPE constants, in a horizontal
 * scroll strip inflated from a layout. Clicking a tab underlines it, recolours the tab texts,
 * scrolls the strip so the tab is centred and reports the index to the listener. selectPresetType
 * goes through performClick, so selection made in code takes the same path. A global layout
 * listener records the tab widths and spreads the tabs on the first pass, selects tab 0 on a later
 * pass if nothing is selected, and tracks the view width on every pass.
 */
package com.calrozo.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrozo.ui.R;

import java.util.ArrayList;

public class PresetTypeSelectorView extends LinearLayout {
    public static final int PRESET_TYPE_ALL = 0;
    public static final int PRESET_TYPE_DOWNLOADED = 1;
    public static final int PRESET_TYPE_FAVOURITES = 2;

    private ArrayList<View> mButtons;

    private OnPresetTypeSelectedListener mOnPresetTypeSelectedListener;

    private ArrayList<TextView>  mTexts = new ArrayList<TextView>();
    private ArrayList<View> mLines = new ArrayList<View>();

    private HorizontalScrollView mHorizontalScrollView;

    private View mBottomSpacer;

    private int[] mSelectorSizes;

    private int mWidth = 0;

    /**
     * -1 means that nothing has been selected yet, which lets the layout listener pick the first
     * tab.
     */
    private int mSelectedPresetType = -1;

    public PresetTypeSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PresetTypeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PresetTypeSelectorView(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PresetTypeSelectorView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.preset_menu_type_selector, this);

        int[] buttonIds = {R.id.preset_type_selector_all, R.id.preset_type_selector_downloaded, R.id.preset_type_selector_favourites};
        int[] lineIds = {R.id.preset_type_selector_all_line, R.id.preset_type_selector_downloaded_line, R.id.preset_type_selector_favourites_line};
        int[] textIds = {R.id.preset_type_selector_all_text, R.id.preset_type_selector_downloaded_text, R.id.preset_type_selector_favourites_text};

        mButtons = new ArrayList<View>();

        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.lesson_type_scroll_view);

        mBottomSpacer = findViewById(R.id.lesson_menu_type_selector_bottom_spacer);

        for (int i = 0; i < buttonIds.length; i++) {
            mButtons.add(i, view.findViewById(buttonIds[i]));
            mLines.add(i, view.findViewById(lineIds[i]));
            mTexts.add(i, (TextView) view.findViewById(textIds[i]));

            setOnPresetTypeButtonClickListener(mButtons.get(i), i);
        }

        // The listener is never removed, so it runs after every layout pass. The widths are
        // recorded only once, before recountLayoutParams changes any widths or margins.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSelectorSizes == null) {
                    mSelectorSizes = new int[mButtons.size()];

                    for (int i = 0; i < mButtons.size(); i++) {
                        mSelectorSizes[i] = mButtons.get(i).getWidth();
                    }

                    recountLayoutParams();
                } else if (mSelectedPresetType == -1) {
                    // Default selection waits until a pass after the widths are recorded, so the
                    // centring scroll in the click handler has sizes to use.
                    selectPresetType(0);
                }

                mWidth = PresetTypeSelectorView.this.getWidth();
            }
        });
    }

    public void showBottomSpacer() {
        mBottomSpacer.setVisibility(VISIBLE);
    }

    public void hideBottomSpacer() {
        mBottomSpacer.setVisibility(GONE);
    }

    public void setOnPresetTypeSelectedListener(OnPresetTypeSelectedListener onPresetTypeSelectedListener) {
        mOnPresetTypeSelectedListener = onPresetTypeSelectedListener;
    }

    public void selectPresetType(int presetType) {
        mSelectedPresetType = presetType;
        // Fires the tab's click listener, which also notifies mOnPresetTypeSelectedListener. An
        // index outside 0 to 2 throws from ArrayList.get.
        mButtons.get(presetType).performClick();
    }

    private void setOnPresetTypeButtonClickListener(View v, final int type) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPresetType = type;
                for (int i = 0; i < mLines.size(); i++) {
                    mLines.get(i).setVisibility(GONE);
                    mTexts.get(i).setTextColor(getResources().getColor(R.color.ldp_text_color_secondary));
                }

                mLines.get(type).setVisibility(VISIBLE);
                mTexts.get(type).setTextColor(getResources().getColor(R.color.ldp_text_color_primary));

                // Relies on widths recorded in the first layout pass, so before it the tab is not
                // scrolled. Centres the tab: a view of 400 and a tab of 100 at 250 give delta 150
                // and a scroll to 100.
                if (mSelectorSizes != null) {
                    int elementWidth = mSelectorSizes[type];
                    int elementCoord = getTypeSelectorElementCoord(type);
                    int delta = (mWidth - elementWidth) / 2;

                    mHorizontalScrollView.smoothScrollTo(elementCoord - delta, 0);
                }

                if (mOnPresetTypeSelectedListener != null) {
                    mOnPresetTypeSelectedListener.OnPresetTypeSelected(type);
                }
            }
        });
    }

    /**
     * Left edge of a tab as the sum of the recorded widths before it: widths 100, 120 and 90 put
     * index 2 at 220. Margins added later are not counted.
     */
    private int getTypeSelectorElementCoord(int index) {
        int result = 0;
        for (int i = 0; i < index; i++) {
            result += mSelectorSizes[i];
        }
        return result;
    }

    private void recountLayoutParams() {
        int scrollViewWidth  = mHorizontalScrollView.getWidth();
        int summWidth = 0;
        for (int size : mSelectorSizes) {
            summWidth += size;
        }

        // The gaps between tabs number one fewer than the tabs, and the free space is shared among
        // them.
        float divider = mSelectorSizes.length - 1;

        // Does nothing when the tabs already fill or overflow the strip, which is then left to
        // scroll.
        if (summWidth < scrollViewWidth) {
            float freeSpace = scrollViewWidth - summWidth;
            int margin = (int) (freeSpace / divider);
            int threshold = getResources().getDimensionPixelSize(R.dimen.ldp_1dp);
            // If each gap would be wider than 50 dp, all tabs get an equal share of the width
            // instead. For example, a 600 px strip holding 300 px of tabs leaves 150 px per gap;
            // at 2 px per dp the threshold is 100, so each tab becomes 200 px wide.
            if (margin > threshold * 50) {
                for (int i = 0; i < mButtons.size(); i++) {
                    mButtons.get(i).getLayoutParams().width = scrollViewWidth / mButtons.size();
                    mButtons.get(i).requestLayout();
                }
            } else {
                for (int i = 1; i < mButtons.size(); i++) {
                    // The cast resolves to LinearLayout.LayoutParams, so the buttons must sit in a
                    // LinearLayout. Every tab except the first gets the gap as its left margin.
                    LayoutParams params = (LayoutParams) mButtons.get(i).getLayoutParams();
                    params.setMargins(margin, 0, 0, 0);

                    mButtons.get(i).requestLayout();
                }
            }
        }

    }
}
