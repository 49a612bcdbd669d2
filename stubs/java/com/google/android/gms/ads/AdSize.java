// Stand-in for the Google Mobile Ads SDK: the size asked of an ad slot, in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** Width that fills the parent. */
    public static final int FULL_WIDTH = -1;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return (mWidth == FULL_WIDTH ? "FULL_WIDTH" : String.valueOf(mWidth)) + "x" + mHeight;
    }
}
