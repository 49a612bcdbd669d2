// Stand-in for the AppLovin SDK: the ad network's initialization, which serves no ads here.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
        Log.d("AppLovinSdk", "initialized for " + context.getPackageName() + "; no ads are served");
    }
}
