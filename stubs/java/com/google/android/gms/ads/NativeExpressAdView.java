// Stand-in for the Google Mobile Ads SDK: a native ad view that stays empty (no ad is ever served).
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends EmptyAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
