/*
 * Wraps the Vungle SDK in static methods that initialize once with an app id and then load and
 * show full-screen or banner ads by placement id. All state is static and shared: each load or
 * show call overwrites the stored load or show listener, so SDK events go to whichever listener
 * was passed most recently. Three shared callback objects turn SDK events into calls on the
 * welrevio init, load and show listeners. initVungle must run first, because a load made before
 * initialization has finished only restarts init and loads nothing, so the caller must load again
 * later.
 */
package com.velberia.plugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdInitListener;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.config.KSAdConfig;
import com.welrevio.client.api.utils.SGLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VunglePlugin {
    private static final String TAG = "VunglePlugin";
    /**
     * Set by each successful showBannerAd so that destroyBanner can reach the last banner view
     * added to a container.
     */
    private static VungleBanner banner;
    private static String mAppId = null;
    /**
     * mContext and mAppId are kept so that the load paths and the load error handler can run init
     * again without the caller.
     */
    private static Context mContext = null;
    private static IAdInitListener mInitListener = null;
    private static IAdShowListener showListener = null;
    private static IAdLoadListener loadListener = null;

    public static void initVungle(Context context, final String appid, final IAdInitListener initListener) {
        if (null == context || TextUtils.isEmpty(appid)) {
            SGLog.e("initVungle: The context or appid can not be null");
            return;
        }
        mContext = context;
        mAppId = appid;
        mInitListener = initListener;
        // The SDK is given the application context here, while the retry paths pass the stored
        // context as it was given.
        Vungle.init(appid, context.getApplicationContext(), initCallback);
    }

    private AdConfig setAdConfig(KSAdConfig ksAdConfig) {
        AdConfig adConfig = new AdConfig();
        return adConfig;
    }

    /**
     * Shared by initVungle and every retry, so each result goes to the listener from the last
     * initVungle call; onAutoCacheAdAvailable only logs.
     */
    private static InitCallback initCallback = new InitCallback() {
        @Override
        public void onError(VungleException e) {
            SGLog.e("init onError: " + e.getExceptionCode() + e.getLocalizedMessage());
            if (null != mInitListener) {
                mInitListener.onInitFaiel(e.getExceptionCode(), "Vungle");
            }
        }

        @Override
        public void onSuccess() {
            SGLog.i("init onSuccess: ");
            if (null != mInitListener) {
                mInitListener.onInitSuccess();
            }
        }

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            SGLog.d("onAutoCacheAdAvailable: " + placementId);
        }
    };

    /**
     * load full screen ad
     *
     * @param placementId   ad position id
     * @param adLoadListener load ad listener
     */
    public static void loadAd(String placementId, IAdLoadListener adLoadListener) {
        // A placement id rejected by isUnitIdNull returns with no listener callback, and the
        // earlier loadListener stays in place.
        if (AdPluginConfig.isUnitIdNull(placementId)) {
            return;
        }
        // Stored before the init check, so if init is retried, the listener still waits for a
        // later load that the caller has to request again.
        loadListener = adLoadListener;

        if (isInit()) {
            Vungle.loadAd(placementId, loadAdCallback);
        } else {
            SGLog.e("loadAd: not init yet,try again");
            try {
                Vungle.init(mAppId, mContext, initCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * load banner ad
     *
     * @param placementId   ad position id
     * @param adLoadListener load ad listener
     */
    public static void loadBannerAd(String placementId, IAdLoadListener adLoadListener) {
        // Unlike loadAd there is no placement id check, and this replaces the same loadListener
        // that a pending full-screen load uses.
        loadListener = adLoadListener;
        if (isInit()) {
            Banners.loadBanner(placementId, AdConfig.AdSize.BANNER, loadAdCallback);
        } else {
            SGLog.e("loadBannerAd: vungle haven't init");
            try {
                Vungle.init(mAppId, mContext, initCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves both full-screen and banner loads, and onAdLoaded gets only the network name, so the
     * listener cannot tell which placement finished.
     */
    private static LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            SGLog.i("onAdLoad: ");
            SGLog.d("onAdLoad :" + placementId);
            if (null != loadListener) {
                loadListener.onAdLoaded("Vungle");
            }
        }

        @Override
        public void onError(String placementId, VungleException e) {
            SGLog.e("onError: " + e.getExceptionCode());
            // The listener hears of the failure before any init retry, and the retry does not
            // reload the placement.
            if (null != loadListener) {
                loadListener.onAdFailedToLoad(e.getExceptionCode(), "Vungle");
            }
            // not initialized: initialize again
            if (e.getExceptionCode() == 9) {
                try {
                    Vungle.init(mAppId, mContext, initCallback);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * show full screen ad
     *
     * @param placementId ad position id
     * @param adListener  show ad listener
     */
    public static void showAd(String placementId, IAdShowListener adListener) {
        if (AdPluginConfig.isUnitIdNull(placementId)) {
            return;
        }
        // Full-screen and banner shows share this listener, so a later banner show redirects the
        // events of a full-screen ad that is still playing.
        showListener = adListener;
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, null, playAdCallback);
        } else {
            // When the ad is not ready, nothing but a log line results and the listener gets no
            // onAdShowFailed.
            Log.e(TAG, "showAd: the ad is not ready");
        }
    }

    /**
     * show banner ad
     *
     * @param placementId ad position id
     * @param container   ad show container
     * @param adListener  show ad listener
     */
    public static void showBannerAd(String placementId, ViewGroup container, IAdShowListener adListener) {
        if (AdPluginConfig.isUnitIdNull(placementId)) {
            return;
        }
        showListener = adListener;
        if (Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER)) {
            // The banner is built with playAdCallback, so its start, end and error events also
            // reach showListener.
            banner = Banners.getBanner(placementId, AdConfig.AdSize.BANNER, playAdCallback);
            container.addView(banner);
        } else {
            SGLog.e("showBannerAd: the ad is not ready");
        }
    }

    private static PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            SGLog.i("onAdEnd: ");
            SGLog.d("vungle onAdEnd :" + placementId);
            if (null != showListener) {
                // A reward is also granted when the ad was not completed but its call-to-action
                // was clicked; for completed false and isCTAClicked true, the listener gets
                // onAdHadRewared, then onAdClosed, then onAdClicked.
                if (completed || isCTAClicked) {
                    showListener.onAdHadRewared(placementId, "Vungle", "");
                }
                showListener.onAdClosed(placementId, "Vungle");
                if (isCTAClicked) {
                    showListener.onAdClicked(placementId, "Vungle");
                }
            }
        }

        @Override
        public void onAdStart(String placementId) {
            SGLog.i("onAdStart: ");
            SGLog.d("vungle onAdStart :" + placementId);
            if (null != showListener) {
                showListener.onAdShown(placementId, "Vungle");
            }
        }

        @Override
        public void onError(String placementId, VungleException e) {
            SGLog.e("onError: " + e.getExceptionCode() + " message :" + e.getLocalizedMessage());
            if (null != showListener) {
                // The code and message are joined with no separator, so code 6 with message
                // Timeout gives 6Timeout.
                showListener.onAdShowFailed(placementId, "Vungle", e.getExceptionCode() + e.getLocalizedMessage());
            }
        }
    };

    private static boolean isInit() {
        return Vungle.isInitialized();
    }

    public static boolean isReady(String placementId) {
        return Vungle.canPlayAd(placementId);
    }

    /**
     * Checks the same BANNER size used by loadBannerAd and showBannerAd, so it matches what
     * showBannerAd will accept.
     */
    public static boolean isBannerReady(String placementId) {
        return Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER);
    }

    public static void destroyBanner() {
        // Does nothing if no banner has been shown yet.
        if (null != banner) {
            banner.destroyAd();
        }
    }
}
