/*
 * Entry activity that sets the sound player and shared ad unit IDs before the base PadsActivity
 * runs, then shows a four-scene onboarding on first launch. A boolean preference decides whether
 * onboarding appears. When HAS_ONBOARDING is false, that preference is forced to true before
 * super.onCreate, so initOnboarding hides the view at once. Finishing onboarding sets the same
 * preference, hides the view, tracks the Home page and starts the welcome animation.
 */
package com.welrinix.djdrumpads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.calrozo.activity.PadsActivity;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.onboardinglibrary.OnOnboardingCompletedListener;
import com.calrozo.onboardinglibrary.OnboardingView;
import com.calrozo.onboardinglibrary.OnboardingViewFlipper;
import com.calrozo.sound.SoundPlayer;
import com.calrozo.ui.PadsFragment;
import com.calrozo.util.AdBannerUtil;

public class MainActivity extends PadsActivity {
    private static boolean HAS_ONBOARDING = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sound player and the static ad IDs below are set before super.onCreate, so they are
        // ready for any use during the base class's onCreate.
        SoundPlayer.init(getApplication());

        // These are static fields, so every user of AdBannerUtil in the process sees these values.
        AdBannerUtil.ADMOB_UNIT_ID =  getString(R.string.pref_banner_unit_id);
        AdBannerUtil.ADMOB_DOWNLOAD_UNIT_ID = getString(R.string.pref_downloading_banner_unit_id);
        AdBannerUtil.ADMOB_PRESETS_UNIT_ID = getString(R.string.pref_presets_banner_unit_id);

        PadsFragment.GOOGLE_MEDIATION_SPONSORED_UNIT_ID = getString(R.string.pref_sponsored_banner_unit_id);
        
        if (!HAS_ONBOARDING) {
            //this string defines if onboarding scenario was shown already
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean(getString(R.string.pref_is_onboarding_shown), true);
            // commit writes synchronously, so the flag is saved before initOnboarding reads it
            // later in this method.
            editor.commit();
        }

        super.onCreate(savedInstanceState);
        
        // Runs after super.onCreate, because findViewById can only find the onboarding container
        // once a layout holding it has been set.
        initOnboarding();

    }
    
    private void initOnboarding() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so a fresh install with onboarding enabled shows the scenes.
        boolean isOnboardingShown = sharedPreferences.getBoolean(getString(R.string.pref_is_onboarding_shown), false);

        final OnboardingView onboardingView = (OnboardingView) findViewById(R.id.onboarding_main_container);
        if (!isOnboardingShown) {

            // Screen 0 is the first scene, tracked here because it is visible as soon as
            // onboarding opens.
            GoogleAnalyticsUtil.trackOpenPage(this, OnboardingViewFlipper.getScreenName(0));

            // Builds an android.resource URI that points at the raw video by its resource id.
            String videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.video;

            onboardingView.createImageScene(this,   getString(R.string.onboarding_title_welcomeHipHop),
                                                    getString(R.string.onboarding_text_welcomeHipHop),
                                                    R.drawable.on_boarding_image1, null);
            // Only the second scene plays a video; the drawable is passed along with it.
            onboardingView.createVideoScene(this,   getString(R.string.onboarding_title_haveFun),
                                                    getString(R.string.onboarding_text_haveFun),
                                                    videoUrl, R.drawable.on_boarding_image2);
            onboardingView.createImageScene(this,   getString(R.string.onboarding_title_watchAndLearn),
                                                    getString(R.string.onboarding_text_watchAndLearn),
                                                    R.drawable.on_boarding_image3, null);
            onboardingView.createImageScene(this,   getString(R.string.onboarding_title_freshSounds),
                                                    getString(R.string.onboarding_text_freshSounds),
                                                    R.drawable.on_boarding_image4, null);

            // When Onboarding ends
            onboardingView.setOnOnboardingCompletedListener(new OnOnboardingCompletedListener() {
                @Override
                public void onOnboardingCompleted() {
                    onboardingView.setVisibility(View.GONE);

                    // So we don't see onboarding again the next start
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    // Storing the flag keeps onboarding hidden on the next start; commit saves it
                    // synchronously.
                    sharedPreferences.edit().putBoolean(getString(R.string.pref_is_onboarding_shown), true).commit();

                    GoogleAnalyticsUtil.trackOpenPage(MainActivity.this, "Home");

                    showWelcomeAnimationAfterOnboarding();
                }
            });
        } else {
            // If we are here, Onboarding is already shown before. (at least done once)
            onboardingView.setVisibility(View.GONE);
        }
    }

}
