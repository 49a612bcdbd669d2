// Stand-in for the Facebook SDK's app events: an app activation is written to the log only.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        Log.d("AppEventsLogger", "app activated: " + applicationId + " (" + context.getPackageName() + ")");
    }
}
