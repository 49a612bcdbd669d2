// Stand-in for the Google Mobile Ads SDK: a full-screen ad that never loads. Each loadAd ends,
// on the main looper, with onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set at that time.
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
                if (mAdListener != null)
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /** No ad was loaded, so no mediation adapter served one. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        Log.d("Ads", "InterstitialAd " + mAdUnitId + ": nothing loaded to show");
    }
}
