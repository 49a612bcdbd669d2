/*
 * Application class that starts Crashlytics after the base DrumApp setup and routes the base
 * class's logging hooks to it.
 */
package com.welrinix.djdrumpads;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.calrozo.DrumApp;
import com.calrozo.util.Constants;

import io.fabric.sdk.android.Fabric;

public class HipHopApplication extends DrumApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void crashlyticsLog(String message, boolean warning) {
        // Warnings are logged at ERROR priority, everything else at DEBUG.
        Crashlytics.log(warning ? Log.ERROR : Log.DEBUG, Constants.LDP_TAG, message);
    }

    @Override
    public void crashlyticsLogThrowable(String message) {
        // Wrapping the text in a Throwable lets Crashlytics record it as a non-fatal exception.
        Throwable e = new Throwable(message);
        Crashlytics.logException(e);
    }
}
