/*
 * Shows download progress for one named file as a bar plus a whole-number percentage, with a
 * medium-rectangle ad below it unless the user's remove-ads preference is set. Callers must set
 * the file name and cancel listener before the dialog is first shown, because onCreate copies them
 * into the views. setMax and setProgress work only after onCreate, since the bar and percent views
 * are looked up there.
 */
package com.calrozo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calrozo.ui.R;
import com.calrozo.util.AdBannerUtil;

public class DrumProgressDialog extends Dialog {

    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------


    ProgressBar progressBar;
    TextView tvTitle;
    TextView tvPercent;
    View.OnClickListener onCancelListener;
    AdView adView;

    /**
     * Total size used as the divisor for the percentage; it stays 0 until setMax is called.
     */
    int fileSize = 0;
    String downloadFileName = "";

    //------------------------------------------------------------------------------
    // Construction
    //------------------------------------------------------------------------------

    public DrumProgressDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvPercent = (TextView) findViewById(R.id.tvPercent);
        // The listener is read here only once, so a later setOnCancelClickListener call does not
        // reach the button.
        findViewById(R.id.tvCancel).setOnClickListener(onCancelListener);

        tvTitle = (TextView) findViewById(android.R.id.title);
        // The file name is formatted into the localized title at creation; changing it afterwards
        // does not update the title.
        tvTitle.setText(getContext().getString(R.string.downloadingPresetPopup_label_downloadProgress, downloadFileName));

        //------------------------------------------------------------------------------
        // Init admob
        //------------------------------------------------------------------------------

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The ads-off flag defaults to false, so ads load unless the user has turned them off.
        boolean removeAds = sp.getBoolean(getContext().getString(R.string.pref_item_remove_ads), false);

        adView = new AdView(getContext());
        adView.setAdUnitId(AdBannerUtil.ADMOB_DOWNLOAD_UNIT_ID);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.dialog_adview_container);
        // The ad view is added to its container in both branches, which lets onStop destroy it
        // without a null check.
        parentLayout.addView(adView, params);

        if (!removeAds) {
            // Create an ad request with the test devices.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("672A70D6D96EC4B0DFECC9C5F1DAF207")
                    .addTestDevice("A16F32A8797D742B0A074021C0010A2C")
                    .addTestDevice("EB331B418C1C8164145226F2E3083D39")
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            // Hide view with banner
            ((View)adView.getParent()).setVisibility(View.GONE);
        }
    }


    /**
     * A dismissed dialog is not shown again (each download makes its own), so its ad view is
     * released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        adView.destroy();
    }

    //------------------------------------------------------------------------------
    // Interface
    //------------------------------------------------------------------------------

    public void setDownloadFileName(String fileName) {
        downloadFileName = fileName;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        onCancelListener = onClickListener;
    }

    /**
     * setProgress divides by this value, so it must be set to a positive size before any progress
     * update.
     */
    public void setMax(int fileSize) {
        this.fileSize = fileSize;
        progressBar.setMax(fileSize);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
        // Integer arithmetic truncates: 512 of 2048 gives 512*100/2048 = 25%. Multiplying before
        // dividing keeps precision, but value*100 must fit in an int.
        tvPercent.setText((value * 100 / fileSize) + "%");
    }

}
