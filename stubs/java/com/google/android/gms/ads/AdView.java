// Stand-in for the Google Mobile Ads SDK: a banner view that stays empty (no ad is ever served).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends EmptyAdView {

    public AdView(Context context) {
        super(context);
    }
}
