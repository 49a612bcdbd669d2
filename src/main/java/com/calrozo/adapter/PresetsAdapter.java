/*
 * Shows a list whose first two rows are a horizontally paged, self-advancing ad banner and a
 * preset type selector, followed by one row per preset. A handler posts itself every mAdSwitchTime
 * to move the banner on, and a page-change listener bumps an epoch counter so that the next tick
 * after a user swipe is skipped. changePresetType refilters the shared data list and appends two
 * null stubs so the row count covers both header rows. The layout hosting the list must report its
 * width and height through the setters so that the banner and the empty-state row can be sized.
 */
package com.calrozo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.calrozo.data.DataProvider;
import com.calrozo.data.dto.AdItem;
import com.calrozo.data.dto.Preset;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.ui.ParameterClickListener;
import com.calrozo.ui.R;
import com.calrozo.ui.view.PresetTypeSelectorView;
import com.calrozo.util.FavouritePresetsWorker;
import com.calrozo.util.PreferenceUtil;
import com.calrozo.util.PresetChecker;
import com.yelp.android.webimageview.WebImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PresetsAdapter extends ArrayAdapter<Preset> {
    private static final boolean USE_NATIVE_ADS = false;

    /**
     * Number of header rows before the presets; getView maps list position p to item p minus this
     * value.
     */
    public static int TOP_OF_THE_LIST_VIEWS_COUNT = 2;
    private static int NATIVE_AD_POSITION = TOP_OF_THE_LIST_VIEWS_COUNT + 7;
    private int mAdSwitchTime;
    NativeExpressAdView mAdView;
    List<Preset> mDataSet;
    ParameterClickListener mShowMoreClickListener;
    ViewPager mViewPager;
    PresetTypeSelectorView mPresetTypeSelectorView;
    /**
     * Counts page selections and is compared against the pager tag on each tick; the two are equal
     * only if no page change happened since the previous tick.
     */
    int adSwitcherEpoch = 0;

    /**
     * Once set, the next tick returns without re-posting, which ends the auto-advance loop.
     */
    public boolean isDetached = false;

    /**
     * Last mode passed to changePresetType: 0 all presets, 1 presets passing the PresetChecker
     * test, 2 favourites.
     */
    private int mCurrentPresetType = 0;
    /**
     * True when the favourites filter found nothing and the list holds only a placeholder Preset,
     * so row 2 shows the empty-state view.
     */
    private boolean mNoItems = false;
    private int mItemContainerHeight = 0;
    private int mMainContainerWidth = 0;


    // Advances the top ads pager periodically, unless the user changed the page since the last tick
    Handler adSwitcher = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning here without re-posting stops the cycle for good.
            if (isDetached || mViewPager == null)
                return;
            try {
                // The tag holds the epoch seen at the previous tick, so equal values mean the user
                // has not swiped since then.
                if (adSwitcherEpoch == (Integer) mViewPager.getTag()) {
                    // The listener is detached during the programmatic move so that onPageSelected
                    // does not bump the epoch and make the next tick look like a user swipe.
                    mViewPager.setOnPageChangeListener(null);
                    // Wraps from the last page to the first, for example with three ads page 2
                    // goes to page 0, and otherwise advances one page.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 ? 0 : mViewPager.getCurrentItem() + 1, true);
                    mViewPager.setOnPageChangeListener(onViewPagerChanged);
                } else {
                    // After a user swipe this tick only records the new epoch, giving the user a
                    // full interval before the banner moves again.
                    mViewPager.setTag(adSwitcherEpoch);
                }
                adSwitcher.sendEmptyMessageDelayed(0, mAdSwitchTime);
            } catch (Exception e) {
                // Any failure, such as a missing or non-Integer tag, ends the loop because nothing
                // is re-posted.
                return;
            }
        }
    };

    ViewPager.OnPageChangeListener onViewPagerChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            adSwitcherEpoch++;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds its own type selector; the other constructor lets the caller supply one.
     */
    public PresetsAdapter(Activity activity, List<Preset> objects) {
        super(activity, 0, objects);
        mPresetTypeSelectorView = new PresetTypeSelectorView(activity);
        initPresetsAdapter(activity, objects);
    }

    public PresetsAdapter(Activity activity, List<Preset> objects, PresetTypeSelectorView presetTypeSelectorView) {
        super(activity, 0, objects);
        mPresetTypeSelectorView = presetTypeSelectorView;
        initPresetsAdapter(activity, objects);
    }

    /**
     * Only stored; it is read later by the empty-state row's layout listener, so it must be set
     * before that row is laid out.
     */
    public void setContainerHeight(int containerHeight) {
        mItemContainerHeight = containerHeight;
    }

    public void setMainContainerWidth(int mainContainerWidth) {
        mMainContainerWidth = mainContainerWidth;
        // The banner is created with a height of 1 pixel and gets its real height only through
        // this call.
        relayoutTopAdsView();
    }

    public void setOnShowMoreClickListener(ParameterClickListener showMoreClickListener) {
        mShowMoreClickListener = showMoreClickListener;
    }

    /**
     * Copies the list and appends two nulls, so a list of n presets yields n+2 rows; the nulls are
     * never shown because getView reads item position minus 2.
     */
    public static List<Preset> insertStubForNonPresetViews(List<Preset> objects) {
        List<Preset> newList = new ArrayList<>(objects);
        for (int i = 0; i < TOP_OF_THE_LIST_VIEWS_COUNT; i++) {
            newList.add(null);
        }
        if (objects.size() > NATIVE_AD_POSITION) {
        }
        return newList;
    }

    public void changePresetType(Activity context, int presetsListMode, List<Preset> objects) {
        mNoItems = false;

        // mDataSet is the list the ArrayAdapter was constructed with, so it is cleared and
        // refilled in place; the objects argument must be a different list, or it is emptied
        // before being read.
        mDataSet.clear();

        switch (presetsListMode) {
            case 0:
                mDataSet.addAll(objects);
                break;
            case 1:
                for (int i = 0; i < objects.size(); i++) {
                    if (PresetChecker.checkPresetExistNoDownload(context, objects.get(i))) {
                        mDataSet.add(objects.get(i));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < objects.size(); i++) {
                    // Favourites are looked up by the preset id converted to a string.
                    if (FavouritePresetsWorker.isPresetFavourite(objects.get(i).id + "")) {
                        mDataSet.add(objects.get(i));
                    }
                }
                if (mDataSet.size() == 0) {
                    mNoItems = true;
                    // A blank Preset makes the count 1+2=3, so getView reaches row 2, which shows
                    // the empty-state view because mNoItems is true.
                    mDataSet.add(new Preset());
                }
                break;
        }

        // Example: five favourites give five presets plus two stubs, seven rows in total, which
        // are pager, selector and five presets; any mode other than 0, 1 or 2 leaves only the two
        // stubs.
        List<Preset> configuredList = insertStubForNonPresetViews(mDataSet);
        mDataSet.clear();
        mDataSet.addAll(configuredList);

        mCurrentPresetType = presetsListMode;
        this.notifyDataSetChanged();
    }

    public int getCurrentPresetType() {
        return mCurrentPresetType;
    }

    public PresetTypeSelectorView getPresetTypeSelectorView() {
        return mPresetTypeSelectorView;
    }

    private void initPresetsAdapter(Activity context, List<Preset> objects) {
        mDataSet = objects;
        // Read before initTopAdsView, because the handler re-posts using this interval.
        mAdSwitchTime = context.getResources().getInteger(R.integer.pref_ad_switch_time);

        initTopAdsView(context);

        float emptyViewHeight = (int) context.getResources().getDimension(R.dimen.preset_item_height);
        float density = context.getResources().getDisplayMetrics().density;
        int emptyViewHeightDp = (int) (emptyViewHeight / density);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final int presetPosition = position - TOP_OF_THE_LIST_VIEWS_COUNT;

        // The two header views are single instances returned as they are, and convertView is never
        // reused, so every preset row is inflated anew.
        if (position == 0) {
            return mViewPager;
        } else if (position == 1) {
            return mPresetTypeSelectorView;
        } else if (mNoItems) {
            final View finalView = LayoutInflater.from(getContext()).inflate(R.layout.no_items_in_list_presets_info, parent, false);
            // This listener waits until the container and both headers have real heights, then
            // stretches the no-items view to fill the rest and removes itself.
            finalView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The layout callback may fire before the container or either header has been
                    // measured; it waits for a later pass instead of computing a negative or
                    // oversized height.
                    if (mItemContainerHeight <= 0) return;
                    if (mViewPager.getHeight() <= 0) return;
                    if (mPresetTypeSelectorView.getHeight() <= 0) return;

                    int usedHeight = mViewPager.getHeight() + mPresetTypeSelectorView.getHeight();

                    finalView.setVisibility(View.VISIBLE);
                    // Fills the space left under the headers, for example a container of 1200
                    // minus a pager of 540 and a selector of 120 gives 540.
                    finalView.getLayoutParams().height = mItemContainerHeight - usedHeight;
                    finalView.requestLayout();
                    finalView.invalidate();
                    finalView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            return finalView;
        } else {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_preset, parent, false);

            TextView tvName = (TextView) rowView.findViewById(R.id.tvName);
            TextView tvCreatedBy = (TextView) rowView.findViewById(R.id.tvCreatedBy);

            // Rows are looked up by presetPosition, which is the row position minus the two header
            // rows.
            rowView.findViewById(R.id.tvNewPreset).setVisibility(PreferenceUtil.isPresetNew(getContext(), getItem(presetPosition).id) ? View.VISIBLE : View.GONE);

            WebImageView webImageView = (WebImageView) rowView.findViewById(R.id.webImageView);
            tvName.setText(getItem(presetPosition).name);
            tvCreatedBy.setText(getItem(presetPosition).createdBy);
            webImageView.setImageUrl(getItem(presetPosition).image);
            rowView.setTag(getItem(presetPosition));

            TextView tvTag = (TextView) rowView.findViewById(R.id.tv_preset_list_item_tag);

            tvTag.setText(getItem(presetPosition).isSponsored() ? getContext().getString(R.string.preset_label_sponsored) : getContext().getString(R.string.preset_label_free));


            if (PreferenceUtil.getCurrentPresetId(getContext()) == getItem(presetPosition).id) {
                rowView.findViewById(R.id.preset_list_item_selection_line).setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
                // Roughly 70 percent opacity, since 178/255 is about 0.7, dims the image of the
                // currently selected preset.
                webImageView.setAlpha(178);
            } else {
                rowView.findViewById(R.id.preset_list_item_selection_line).setBackgroundColor(Color.TRANSPARENT);
                webImageView.setAlpha(255);
            }

            rowView.findViewById(R.id.preset_list_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShowMoreClickListener != null) {
                        // The listener receives the preset through setParam before onClick, so it
                        // can act on this row's item.
                        mShowMoreClickListener.setParam(getItem(presetPosition));
                        mShowMoreClickListener.onClick(v);
                        GoogleAnalyticsUtil.trackPresetMoreButton(getContext(), "More", getItem(presetPosition).id + "");
                    }
                }
            });
            return rowView;
        }
    }

    void relayoutTopAdsView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Only the bounds are decoded, so the placeholder's size is read without loading its
        // pixels; inScaled false keeps the raw image size instead of a density-scaled one.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.im_ad_placeholder, options);

        float ratio = (float) options.outWidth / (float) options.outHeight;
        // Keeps the placeholder's aspect ratio at the full container width, for example a 600x300
        // image at a width of 1080 gives a ratio of 2 and a height of 540; a width of 0 gives a
        // height of 0.
        int height = (int) ((float) mMainContainerWidth / ratio);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.requestLayout();
        mViewPager.invalidate();
    }

    void initTopAdsView(final Activity activity) {
        final List<AdItem> adsList = DataProvider.getAds();

        mViewPager = new ViewPager(activity);

        // A height of 1 is a placeholder until setMainContainerWidth calls relayoutTopAdsView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setOnPageChangeListener(onViewPagerChanged);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adsList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object currentObject) {
                return view.equals(currentObject);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // One view is inflated per ad page, its image and click target are bound to the ad
                // at that position, and the view itself is returned as the page key that
                // isViewFromObject compares against.
                View imageWidget = LayoutInflater.from(activity).inflate(R.layout.item_ad, container, false);

                WebImageView ivAd = (WebImageView) imageWidget.findViewById(R.id.ivAd);

                try {
                    ivAd.setImageUrl(adsList.get(position).getImage(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageWidget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Tapping a page opens the ad's link through an ACTION_VIEW intent and
                        // then records the opening under the ad's name.
                        intent.setData(Uri.parse(adsList.get(position).link));
                        activity.startActivity(intent);
                        GoogleAnalyticsUtil.trackOpenAd(activity, adsList.get(position).name);
                    }
                });

                container.addView(imageWidget, 0);
                return imageWidget;
            }
        });
        // Seeds the tag to match the initial epoch of 0, so the first tick advances the page.
        mViewPager.setTag(0);
        // Starts the loop; each later interval comes from mAdSwitchTime, which is read from this
        // same resource.
        adSwitcher.sendEmptyMessageDelayed(0, activity.getResources().getInteger(R.integer.pref_ad_switch_time));
    }
}
