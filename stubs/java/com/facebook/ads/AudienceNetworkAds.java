// Stand-in for the Facebook Audience Network SDK: start-up, the load errors shared by its ads, and the test hooks (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AudienceNetworkAds {
    private static final String TAG = "AudienceNetworkAds";

    /** Test hook: the next Audience Network load (banner, interstitial or rewarded) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;
    /** Test hook: the next Audience Network ad put on screen (banner, interstitial or rewarded) is clicked; it is cleared by that click. */
    public static boolean clickNextShow = false;

    /** Error codes of the stand-in: empty placement id, load failed by the hook. */
    private static final int ERROR_INVALID_PLACEMENT = 1002;
    private static final int ERROR_NO_FILL = 1001;

    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context);
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        Log.i(TAG, "isInitialized " + context);
        return initialized;
    }

    /** Error for a load, or null when it succeeds: an empty placement id, or the test hook (consumed here). */
    static AdError loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(ERROR_INVALID_PLACEMENT, "placement id is empty");
        }
        if (failNextLoad) {
            failNextLoad = false;
            return new AdError(ERROR_NO_FILL, "no fill");
        }
        return null;
    }

    /** Tells the listener of a click on the ad just put on screen when the test hook asks for one. */
    static void clickIfAsked(AdListener listener, Ad ad) {
        if (clickNextShow) {
            clickNextShow = false;
            listener.onAdClicked(ad);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
