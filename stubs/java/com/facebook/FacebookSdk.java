// Stand-in for the Facebook SDK: initialization only keeps the application context.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
        Log.d("FacebookSdk", "initialized for " + sApplicationContext.getPackageName());
    }
}
