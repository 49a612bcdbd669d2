// Stand-in for the Google Mobile Ads SDK: a full-screen ad service that serves a blank ad and renders nothing.
// Each loadAd ends, on the main looper, with onAdLoaded() to the listener set at that time; show() reports
// onAdOpened() and then, on the main looper, onAdClosed(), as when the user closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mIsLoading = false;
    private boolean mIsLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mIsLoading = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mIsLoaded = true;
                if (mAdListener != null)
                    mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /** The blank ad comes from no mediation adapter. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        if (!mIsLoaded)
            return;
        mIsLoaded = false;
        Log.d("Ads", "InterstitialAd " + mAdUnitId + ": showing a blank ad");
        if (mAdListener != null)
            mAdListener.onAdOpened();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null)
                    mAdListener.onAdClosed();
            }
        });
    }
}
