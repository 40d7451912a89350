// Stand-in for the Google Mobile Ads SDK (AdMob): SDK start-up, answering through the caller's listener, and the test hooks (not the vendor's code).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String TAG = "MobileAds";

    /** Test hook: the next AdMob load (banner, interstitial or rewarded) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;
    /** Test hook: the next AdMob banner or interstitial put on screen is clicked; it is cleared by that click. */
    public static boolean clickNextShow = false;

    /** Error codes the stand-in answers a load with: an empty unit id, a load failed by the hook. */
    private static final int ERROR_INVALID_REQUEST = 1;
    private static final int ERROR_NO_FILL = 3;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize " + context + " " + listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /** Error code for a load, or 0 when the load succeeds; consumes the test hook. */
    static int loadErrorCode(String unitId) {
        if (unitId == null || unitId.isEmpty()) {
            return ERROR_INVALID_REQUEST;
        }
        if (failNextLoad) {
            failNextLoad = false;
            return ERROR_NO_FILL;
        }
        return 0;
    }
}
