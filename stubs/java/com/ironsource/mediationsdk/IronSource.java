// Stand-in for the IronSource mediation SDK: start-up, interstitial, rewarded video and banner calls, and the test hooks (not the vendor's code).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * Interstitials load on request. A rewarded video is requested at start-up (when that unit is
 * asked for) and whenever a rewarded listener is set while none is available or loading; a newly
 * set rewarded listener is told the current availability. A shown ad is used up.
 */
public class IronSource {
    private static final String TAG = "IronSource";

    /** Test hook: the next IronSource load (interstitial, rewarded video or banner) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;
    /** Test hook: the next IronSource ad put on screen (banner, interstitial or rewarded video) is clicked; it is cleared by that click. */
    public static boolean clickNextShow = false;

    /** Error codes of the stand-in. */
    private static final int ERROR_NO_FILL = 1;
    private static final int ERROR_INVALID_PLACEMENT = 2;
    private static final int ERROR_NOT_INITIALIZED = 3;
    private static final int ERROR_NOT_READY = 4;
    /** The reward this stand-in grants. */
    private static final String REWARD = "reward";

    private static boolean initialized;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;
    private static boolean rewardedLoading;

    private IronSource() {
    }

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    /** Start-up with an app key; an empty key leaves the SDK uninitialised, so its loads fail. */
    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        Log.i(TAG, "init " + activity + " " + appKey + " " + Arrays.toString(units));
        initialized = appKey != null && !appKey.isEmpty();
        if (initialized && Arrays.asList(units).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    // ---- interstitial ----

    public static void setInterstitialListener(InterstitialListener listener) {
        Log.i(TAG, "setInterstitialListener " + listener);
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        Log.i(TAG, "isInterstitialReady");
        return interstitialReady;
    }

    /** Loads an interstitial; the result goes to the interstitial listener on the main thread. */
    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        final IronSourceError error = loadError(false);
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = error == null;
                if (interstitialListener == null) {
                    return;
                }
                if (error != null) {
                    interstitialListener.onInterstitialAdLoadFailed(error);
                } else {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial");
        showInterstitial();
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        showLoadedInterstitial();
    }

    private static void showLoadedInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) {
                    return;
                }
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no interstitial loaded"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                if (clicked()) {
                    interstitialListener.onInterstitialAdClicked();
                }
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    // ---- rewarded video ----

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        Log.i(TAG, "setRewardedVideoListener " + listener);
        rewardedListener = listener;
        if (!initialized || listener == null) {
            return;
        }
        if (rewardedAvailable) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedListener != null) {
                        rewardedListener.onRewardedVideoAvailabilityChanged(rewardedAvailable);
                    }
                }
            });
        } else if (!rewardedLoading) {
            loadRewardedVideo();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        Log.i(TAG, "isRewardedVideoAvailable");
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");
        playRewardedVideo("");
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        playRewardedVideo(placementName);
    }

    private static void loadRewardedVideo() {
        rewardedLoading = true;
        final IronSourceError error = loadError(false);
        post(new Runnable() {
            @Override
            public void run() {
                rewardedLoading = false;
                rewardedAvailable = error == null;
                if (error != null) {
                    Log.i(TAG, "rewarded video load failed: " + error);
                }
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoAvailabilityChanged(rewardedAvailable);
                }
            }
        });
    }

    private static void playRewardedVideo(final String placementName) {
        final boolean available = rewardedAvailable;
        rewardedAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedListener == null) {
                    return;
                }
                if (!available) {
                    rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no rewarded video available"));
                    return;
                }
                rewardedListener.onRewardedVideoAdOpened();
                rewardedListener.onRewardedVideoAdStarted();
                if (clicked()) {
                    rewardedListener.onRewardedVideoAdClicked(new Placement(placementName, REWARD));
                }
                rewardedListener.onRewardedVideoAdEnded();
                rewardedListener.onRewardedVideoAdRewarded(new Placement(placementName, REWARD));
                rewardedListener.onRewardedVideoAdClosed();
            }
        });
    }

    // ---- banner ----

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "createBanner " + activity + " " + size);
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner " + banner);
        banner.load(false);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        Log.i(TAG, "loadBanner " + banner + " " + placementName);
        banner.load(placementName == null || placementName.isEmpty());
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "destroyBanner " + banner);
        banner.destroy();
    }

    /** Error for a load, or null when it succeeds: not initialised, an empty placement name, or the test hook (consumed here). */
    static IronSourceError loadError(boolean emptyPlacement) {
        if (!initialized) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, "not initialized");
        }
        if (emptyPlacement) {
            return new IronSourceError(ERROR_INVALID_PLACEMENT, "placement name is empty");
        }
        if (failNextLoad) {
            failNextLoad = false;
            return new IronSourceError(ERROR_NO_FILL, "no fill");
        }
        return null;
    }

    /** Whether the ad just put on screen is clicked; consumes the test hook. */
    static boolean clicked() {
        boolean clicked = clickNextShow;
        clickNextShow = false;
        return clicked;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
