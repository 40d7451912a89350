// Stand-in for the Google Mobile Ads SDK (AdMob): a banner size in dp (not the vendor's code).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class AdSize {
    private static final String TAG = "AdSize";
    /** Height in dp of the stand-in's banners. */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        Log.i(TAG, "getCurrentOrientationAnchoredAdaptiveBannerAdSize " + context + " " + width);
        return new AdSize(width, BANNER_HEIGHT);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
