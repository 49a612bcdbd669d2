// Stand-in for the Google Mobile Ads SDK: the common part of the banner views, an empty frame
// that takes the ad's place in the layout; the service has no ads, so nothing ever fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

abstract class EmptyAdView extends FrameLayout {

    private String mAdUnitId;
    private AdSize mAdSize;

    EmptyAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", getClass().getSimpleName() + " " + mAdUnitId + " " + mAdSize + ": no ad to fill, " + request);
    }

    public void destroy() {
    }
}
