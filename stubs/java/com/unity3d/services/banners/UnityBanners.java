// Stand-in for the Unity Ads SDK: banner loads handing a plain view to the banner listener (not the vendor's code).
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    private static final String TAG = "UnityBanners";

    private static IUnityBannerListener listener;
    private static View bannerView;
    private static String bannerPlacementId;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        Log.i(TAG, "setBannerListener " + bannerListener);
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition position) {
        // The position is only logged in this stub, whereas the Unity Ads SDK uses it to place the
        // banner view.
        Log.i(TAG, "setBannerPosition " + position);
    }

    /**
     * Answers on the main thread: onUnityBannerLoaded with a view that reports onUnityBannerShow
     * once on screen, or onUnityBannerError when uninitialised, for an empty id or the test hook
     * ({@link UnityAds#failNextLoad}).
     */
    public static void loadBanner(final Activity activity, final String placementId) {
        Log.i(TAG, "loadBanner " + activity + " " + placementId);
        String message = null;
        if (!UnityAds.isInitialized()) {
            message = "not initialized";
        } else if (placementId == null || placementId.isEmpty()) {
            message = "placement id is empty";
        } else if (UnityAds.failNextLoad) {
            UnityAds.failNextLoad = false;
            message = "no fill";
        }
        final String error = message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.onUnityBannerError(error);
                    }
                    return;
                }
                bannerPlacementId = placementId;
                // The banner here is an empty FrameLayout, unlike the Unity Ads SDK, which puts a
                // fetched ad into the view it hands to onUnityBannerLoaded.
                bannerView = new FrameLayout(activity) {
                    @Override
                    protected void onAttachedToWindow() {
                        super.onAttachedToWindow();
                        if (listener != null) {
                            listener.onUnityBannerShow(placementId);
                        }
                    }
                };
                if (listener != null) {
                    listener.onUnityBannerLoaded(placementId, bannerView);
                }
            }
        });
    }

    public static void destroy() {
        Log.i(TAG, "destroy");
        if (bannerView == null) {
            return;
        }
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        if (listener != null) {
            listener.onUnityBannerUnloaded(bannerPlacementId);
        }
    }
}
