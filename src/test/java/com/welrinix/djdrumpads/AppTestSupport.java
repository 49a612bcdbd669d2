package com.welrinix.djdrumpads;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;

import com.calrozo.myutillibrary.otherUtils.ToastFactory;
import com.welrinix.djdrumpads.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does, with the stand-ins the host hands in. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts MainActivity; with onboardingShown the onboarding is stored as seen, as after a first start. */
    public static MainActivity start(boolean onboardingShown) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // A new process starts with the toast throttle clear; in one test JVM it is static state.
        ToastFactory.initToastFactory();
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(application.getString(R.string.pref_is_onboarding_shown), onboardingShown).commit();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.prepare(application);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runFor(1500);
        return activity;
    }
}
