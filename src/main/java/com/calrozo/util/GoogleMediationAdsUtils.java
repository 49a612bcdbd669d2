/*
 * Keeps one interstitial ad in a static singleton and uses it to gate a completion action. init
 * builds the instance and starts the first load; getInstance returns null before init and after
 * onDestroy. showAlertAndAd asks the user through a dialog, shows the ad on confirmation and runs
 * the action with the preset once the ad closes. If no ad is ready, it runs the action at once.
 * After each close a fresh interstitial is requested so a later call can show one.
 */
package com.calrozo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calrozo.data.dto.Preset;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.ui.PadsFragment;
import com.calrozo.ui.ParameterClickListener;
import com.calrozo.ui.R;

import static com.calrozo.util.Constants.LDP_TAG;

public class GoogleMediationAdsUtils {

    /**
     * Created with the activity passed to init.
     */
    private InterstitialAd mInterstitialAd;

    private static GoogleMediationAdsUtils mSingleton = null;

    /**
     * Set true when the ad is shown and false when it closes, or when no ad was available.
     */
    public boolean isAdShowing = false;

    private GoogleMediationAdsUtils(Activity parentActivity){
        mInterstitialAd = new InterstitialAd(parentActivity);
        // The unit id is read from a static field of PadsFragment when the instance is built, so
        // that field must be set before init.
        mInterstitialAd.setAdUnitId(PadsFragment.GOOGLE_MEDIATION_SPONSORED_UNIT_ID);

        requestNewInterstitial();
    }

    /**
     * Replaces whatever listener is installed with one that only logs, then starts loading; this
     * also drops the close listener installed by showAlertAndAd.
     */
    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        mInterstitialAd.setAdListener(new AdListener(){
                                          @Override
                                          public void onAdLoaded() {
                                              Log.d(LDP_TAG, "Interstitial loaded");
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                              Log.e(LDP_TAG, "Interstitial failed to load with code: " + errorCode);
                                          }

                                          @Override
                                          public void onAdOpened() {
                                              Log.d(LDP_TAG, "Interstitial opened");
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                              Log.d(LDP_TAG, "Interstitial left application");
                                          }

                                          @Override
                                          public void onAdClosed() {
                                              Log.d(LDP_TAG, "Interstitial closed");
                                          }
                                      }
        );
        mInterstitialAd.loadAd(adRequest);
    }

    public void setAdListener(AdListener listener){
        mInterstitialAd.setAdListener(listener);
    }

    /**
     * Each call replaces the previous instance and its ad with new ones bound to the given
     * activity.
     */
    public static void init(Activity parentActivity){
        mSingleton = new GoogleMediationAdsUtils(parentActivity);
    }

    public static void onDestroy(){
        mSingleton = null;
    }

    public static GoogleMediationAdsUtils getInstance(){
        return mSingleton;
    }

    /**
     * This has a side effect: when the ad is neither loaded nor loading (e.g. after a failed
     * load), it starts a new request and still returns false; while a load is in progress it just
     * returns false.
     */
    public boolean isAdLoaded(){
        if (mInterstitialAd.isLoaded()) {
            MiscUtils.log("Admob interstitial is loaded", false);
            return true;
        } else if(!mInterstitialAd.isLoading()){
            Log.e(LDP_TAG, "Admob interstitial not loaded. Is loading? " + mInterstitialAd.isLoading() + ", mInterstitialAd.getMediationAdapterClassName(): " + mInterstitialAd.getMediationAdapterClassName());

            requestNewInterstitial();
        }

        return false;
    }

    public void showAlertAndAd(final Activity parentActivity, final Preset preset, final ParameterClickListener onCompleteAction){
        // This log line itself calls isAdLoaded, so the check runs twice, and either call may
        // start a new request.
        Log.d(LDP_TAG, "Inside SHOW AD. Is loaded? " + isAdLoaded());

        if(isAdLoaded()) {
            (new AlertDialog.Builder(parentActivity))
                    .setTitle(parentActivity.getString(R.string.sponsoredPreset_title_preset))
                    .setMessage(parentActivity.getString(R.string.sponsoredPreset_text_preset))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The ad is reached through getInstance, so this relies on init having
                            // run and onDestroy not yet.
                            GoogleMediationAdsUtils.getInstance().mInterstitialAd.show();

                            isAdShowing = true;

                            // The completion action is tied to onAdClosed, so the preset is
                            // applied only after the user dismisses the ad.
                            GoogleMediationAdsUtils.getInstance().setAdListener(new AdListener(){
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();

                                    isAdShowing = false;

                                    Log.d(LDP_TAG, "inside onAdClosed of showAlertAndAd");
                                    // The action receives the preset through setParam and is then
                                    // invoked with a null view.
                                    onCompleteAction.setParam(preset);
                                    onCompleteAction.onClick(null);

                                    // Clearing the listener and then requesting a new ad leaves
                                    // the logging listener from requestNewInterstitial in place
                                    // for the next load.
                                    GoogleMediationAdsUtils.getInstance().setAdListener(null);
                                    GoogleMediationAdsUtils.getInstance().requestNewInterstitial();
                                }
                            });
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info).show();
        } else {
            // No ad is ready, so the dialog is skipped and the preset is applied straight away.
            isAdShowing = false;
            onCompleteAction.setParam(preset);
            onCompleteAction.onClick(null);
        }
    }
}
