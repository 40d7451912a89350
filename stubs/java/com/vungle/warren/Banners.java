// Stand-in for the Vungle SDK: banner loads, and banner views for loaded placements (not the vendor's code).
package com.vungle.warren;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Banners {
    private static final String TAG = "Banners";
    private static final Set<String> loadedBanners = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize adSize, LoadAdCallback callback) {
        Log.i(TAG, "loadBanner " + placementId + " " + adSize + " " + callback);
        Vungle.answerLoad(placementId, loadedBanners, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        Log.i(TAG, "canPlayAd " + placementId + " " + adSize);
        return loadedBanners.contains(placementId);
    }

    /** Uses up the loaded banner of the placement; null when none is loaded. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize adSize, PlayAdCallback callback) {
        Log.i(TAG, "getBanner " + placementId + " " + adSize + " " + callback);
        if (!loadedBanners.remove(placementId)) {
            return null;
        }
        return new VungleBanner(Vungle.context, placementId, callback);
    }
}
