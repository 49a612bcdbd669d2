/*
 * Builds an ad banner inside a given FrameLayout container, and hides that container when the
 * remove-ads preference is set. initBannerInContainer reads that preference and letter-spaces the
 * container's placeholder text. It then adds either a native express view or a smart banner, and
 * loads it only if ads are not removed; otherwise it hides the ad view's parent.
 * hideBannerIfRemoved re-reads the same preference later and hides whichever view was created, so
 * it only has something to hide after initBannerInContainer has run.
 */
package com.calrozo.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.calrozo.ui.R;

import static com.calrozo.util.Constants.LDP_TAG;

public class AdBannerUtil {

    /**
     * Container passed to the constructor; it must hold a TextView with id ad_placeholder_text,
     * and both kinds of ad view are added to it.
     */
    FrameLayout mAdParent;

    /**
     * Each initBannerInContainer call creates only one of these two, depending on useNativeAds;
     * the other stays null unless set earlier.
     */
    AdView mAdView;
    NativeExpressAdView mNativeAdView;

    /**
     * Cached copy of the remove-ads preference, refreshed by both public methods.
     */
    private boolean mAreAdsRemoved = false;

    public static String ADMOB_UNIT_ID;
    public static String ADMOB_DOWNLOAD_UNIT_ID;
    public static String ADMOB_PRESETS_UNIT_ID;

    public static boolean USE_NATIVE_ADS = false;

    public AdBannerUtil(FrameLayout adParent){
        mAdParent = adParent;
    }

    public void initBannerInContainer(boolean useNativeAds, Context context, String adId) {

            // Defaults to false, so ads show until the preference is explicitly stored as true.
            mAreAdsRemoved = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    context.getString(R.string.pref_item_remove_ads), false);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // spread the placeholder letters apart with spaces
            TextView adPlaceholder = (TextView)mAdParent.findViewById(R.id.ad_placeholder_text);
            // Example: "ADS" has 3 chars, so res gets 5 slots; i takes 0, 2, 4 and writes A, B, C
            // at the even slots and spaces at 1 and 3 only, because the last letter (i = 4, not
            // below 4) gets no trailing space, giving "A D S".
            char[] textAdPlaceholder = adPlaceholder.getText().toString().toCharArray();
            char[] res = new char[textAdPlaceholder.length*2 -1];
            for(int i=0; i<textAdPlaceholder.length * 2; i += 2){
                res[i] = textAdPlaceholder[i / 2];
                if(i < textAdPlaceholder.length*2 -2)
                    res[i+1] = ' ';
            }
            adPlaceholder.setText(new String(res));

            if (useNativeAds) {

                mNativeAdView = new NativeExpressAdView(context);
                // On this branch the adId argument is not used; the unit id comes from a string
                // resource.
                mNativeAdView.setAdUnitId(context.getResources().getString(R.string.pref_native_ad_id_pads_fragment));
                // getDimension returns pixels while this AdSize takes dp, so dividing by density
                // converts; e.g. 240 px at density 3.0 gives 80 dp.
                float height = (int) context.getResources().getDimension(R.dimen.native_ads_min_size);
                int heightDp = (int) (height / context.getResources().getDisplayMetrics().density);
                mNativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, heightDp));
                // The view was just added to mAdParent, so the getParent() used below when ads are
                // removed is that container, and hiding it hides the placeholder too.
                mAdParent.addView(mNativeAdView, layoutParams);

                Log.d(LDP_TAG, "Adding native ads. Remove ads? " + mAreAdsRemoved);

                // When ads are removed no request is built, so nothing is loaded into the view.
                if(!mAreAdsRemoved) {
                    AdRequest request = new AdRequest.Builder()
                            .addTestDevice("672A70D6D96EC4B0DFECC9C5F1DAF207")
                            .addTestDevice("A16F32A8797D742B0A074021C0010A2C")
                            .addTestDevice("EB331B418C1C8164145226F2E3083D39")
                            .build();
                    mNativeAdView.loadAd(request);
                } else {
                    ((View)mNativeAdView.getParent()).setVisibility(View.GONE);
                }

            } else {
                mAdView = new AdView(context);
                mAdView.setAdUnitId(adId);
                // SMART_BANNER lets the SDK pick the height for the screen, unlike the fixed dp
                // height of the native branch.
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdParent.addView(mAdView, layoutParams);

                Log.d(LDP_TAG, "Adding regular banner ads. Remove ads? " + mAreAdsRemoved);

                if(!mAreAdsRemoved) {
                    AdRequest request = new AdRequest.Builder()
                            .addTestDevice("672A70D6D96EC4B0DFECC9C5F1DAF207")
                            .addTestDevice("A16F32A8797D742B0A074021C0010A2C")
                            .addTestDevice("EB331B418C1C8164145226F2E3083D39")
                            .build();
                    mAdView.loadAd(request);
                } else {
                    ((View)mAdView.getParent()).setVisibility(View.GONE);
                }
            }
    }

    public void hideBannerIfRemoved(Context context){
        // Re-read because the preference can change after the banner was set up.
        mAreAdsRemoved = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_item_remove_ads), false);

        // This only hides; nothing here shows or loads ads again when the preference is false. The
        // null checks let it run before initBannerInContainer, or for the branch that was not
        // taken.
        if(mAreAdsRemoved){
            if(mAdView != null)
                ((View)mAdView.getParent()).setVisibility(View.GONE);
            if(mNativeAdView != null)
                ((View)mNativeAdView.getParent()).setVisibility(View.GONE);
        }
    }
}
