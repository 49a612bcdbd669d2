package com.welrinix.djdrumpads;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.calrozo.DrumApp;

import io.fabric.sdk.android.Fabric;

public class HipHopApplication extends DrumApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void crashlyticsLog(String message, boolean warning) {
        // Warnings are logged at ERROR priority, everything else at DEBUG, under the tag "DP24".
        Crashlytics.log(warning ? Log.ERROR : Log.DEBUG, "DP24", message);
    }

    @Override
    public void crashlyticsLogThrowable(String message) {
        // Wraps the message in a new Throwable so it is reported as a non-fatal exception.
        Throwable e = new Throwable(message);
        Crashlytics.logException(e);
    }
}
