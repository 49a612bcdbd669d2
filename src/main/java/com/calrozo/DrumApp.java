package com.calrozo;

import android.app.Application;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;

/**
 * Base of the app's Application: the subclass supplies the crash-report logging, which MiscUtils.log
 * reaches once onCreate has registered it.
 */
public abstract class DrumApp extends Application {
    public abstract void crashlyticsLog(String message, boolean warning);

    public abstract void crashlyticsLogThrowable(String message);

    @Override
    public void onCreate() {
        super.onCreate();
        MiscUtils.setInstance(new MiscUtils() {
            @Override
            protected void crashlyticsLog(String msg, boolean printMsg) {
                DrumApp.this.crashlyticsLog(msg, printMsg);
            }
        });
    }
}
