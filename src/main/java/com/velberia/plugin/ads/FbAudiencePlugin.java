/*
 * Wraps the Audience Network SDK behind static calls so a caller can load and show one banner, one
 * interstitial and one rewarded video, and can get their events through three listeners. Each load
 * method builds a fresh SDK ad object, stores it in a static field and starts an asynchronous
 * load. Its anonymous SDK listener reads the matching listener field only when a callback fires
 * and forwards the event tagged "Fb". The show methods act only on the stored object. The caller
 * should run init before any load, and should run onDestroy when the ads are no longer needed.
 */
package com.velberia.plugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class FbAudiencePlugin {
    private static final String TAG = "FbAudiencePlugin";
    /**
     * Holds one object per ad format; every load call overwrites the field, so only the most
     * recently loaded ad of each kind can be shown, checked or destroyed.
     */
    private static AdView mAdView;
    private static InterstitialAd mInterstitialAd;
    private static RewardedVideoAd mRewardVideoAd;
    /**
     * 广告显示接口
     */
    private static IAdShowListener mInterstitialListener;
    /**
     * Like the interstitial listener, these are read at callback time, so they may be set before
     * or after a load; while one is null, that format's events are only logged.
     */
    private static IAdShowListener mRewardedListener;
    private static IAdShowListener mBannerListener;

    /**
     * Returns true when the id is unusable, so callers return early on true. For example, null or
     * "" logs an error and returns true, and the load method then creates nothing.
     */
    private static boolean checkUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            SGLog.e("Unitid is empty.");
            return true;
        }
        return false;
    }

    public static void hideBanner() {
        // Only a banner that is currently visible is hidden, detached and destroyed; calling this
        // again or on a hidden banner does nothing. The next show needs a new load.
        if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
            mAdView.setVisibility(View.GONE);
            if (mAdView.getParent() != null) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            mAdView.destroy();
            mAdView = null;
        }
    }

    public static void init(Context context) {
        if (context == null) {
            SGLog.e("The context can not be null!");
            return;
        }

        // The application context is passed, so what the SDK is given is tied to the application
        // rather than to the activity the caller may have passed.
        AudienceNetworkAds.initialize(context.getApplicationContext());

    }

    private static boolean isInitialize(Context context) {
        return AudienceNetworkAds.isInitialized(context);
    }

    /**
     * Needs both a stored object and a completed load, so this is false before any load, while a
     * load is pending, and after a load that reported an error.
     */
    public static boolean isInterstitialReady() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    /**
     * Same rule as the interstitial check, applied to the rewarded video field.
     */
    public static boolean isRewardedReady() {
        return mRewardVideoAd != null && mRewardVideoAd.isAdLoaded();
    }

    public static void loadBannerAd(Context context, String unitId) {
        if (checkUnitId(unitId)) {
            return;
        }
        try {
            // Builds a fixed 50-dp-high banner for this unit id; it stays in the field even before
            // loading finishes, which is why showBannerAd can attach a banner that has not loaded
            // yet.
            mAdView = new AdView(context, unitId, AdSize.BANNER_HEIGHT_50);
            // The banner's impressions are only logged; load results and clicks are forwarded to
            // the banner listener.
            AdView.AdViewLoadConfig adViewLoadConfig = mAdView.buildLoadAdConfig().withAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("banner onAdLoaded:" + ad.getPlacementId());
                    if (mBannerListener != null) {
                        mBannerListener.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    SGLog.d("banner onLoggingImpression:" + ad.getPlacementId());
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    SGLog.e("banner onError:" + error.getErrorCode() + error.getErrorMessage());
                    if (mBannerListener != null) {
                        mBannerListener.onAdLoadFailed(ad.getPlacementId(), "Fb", error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("banner onAdClicked:" + ad.getPlacementId());
                    if (mBannerListener != null) {
                        mBannerListener.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }

            }).build();
            // Loading is asynchronous; the outcome arrives later through onAdLoaded or onError
            // above.
            mAdView.loadAd(adViewLoadConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadInterstitialAd(Context context, String unitId) {
        if (checkUnitId(unitId)) {
            return;
        }
        try {
            // Replaces any earlier interstitial object in the field; its callbacks can still fire
            // and reach the same listener.
            mInterstitialAd = new InterstitialAd(context, unitId);
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                // For interstitials, "shown" is reported when the SDK displays the ad, not at
                // impression logging.
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    SGLog.d("onInterstitialDisplayed");
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdShown(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    SGLog.d("onInterstitialDismissed");
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed(ad.getPlacementId(), "Fb");
                    }
                }

                // Every SDK error, at whatever stage, reaches the listener as a load failure.
                @Override
                public void onError(Ad ad, AdError error) {
                    SGLog.e("onError:" + ad.getPlacementId() + " code: " + error.getErrorCode()
                            + error.getErrorMessage());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdLoadFailed(ad.getPlacementId(), "Fb", error.getErrorCode(),
                                error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("onAdLoaded:" + ad.getPlacementId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("onAdClicked:" + ad.getPlacementId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }

                // Impressions are only logged here, whereas the rewarded path reports onAdShown at
                // impression time.
                @Override
                public void onLoggingImpression(Ad ad) {
                    SGLog.d("onLoggingImpression:" + ad.getPlacementId());
                }
            }).build();

            mInterstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadRewardAd(Context context, String unitId) {
        if (checkUnitId(unitId)) {
            return;
        }
        try {
            // The unitId parameter is captured by the listener below for callbacks that carry no
            // Ad.
            mRewardVideoAd = new RewardedVideoAd(context, unitId);
            RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoLoadAdConfig = mRewardVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {

                // This callback has no Ad argument, so the id passed to loadRewardAd is reported
                // instead of a placement id, with an empty reward string.
                @Override
                public void onRewardedVideoCompleted() {
                    SGLog.d("Rewared onRewardedVideoCompleted");
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdHadRewared(unitId, "Fb", "");
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    SGLog.d("Rewared onRewardedVideoClosed");
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdClosed(unitId, "Fb");
                    }
                }

                // For rewarded videos the impression is what signals onAdShown to the listener.
                @Override
                public void onLoggingImpression(Ad ad) {
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdShown(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    SGLog.e("Rewarded onError:" + error.getErrorCode() + error.getErrorMessage());
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdLoadFailed(ad.getPlacementId(), "Fb", error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    SGLog.d("Rewared onAdLoaded:" + ad.getPlacementId());
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdLoaded(ad.getPlacementId(), "Fb");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    SGLog.d("Rewared onAdClicked:" + ad.getPlacementId());
                    if (mRewardedListener != null) {
                        mRewardedListener.onAdClicked(ad.getPlacementId(), "Fb");
                    }
                }


            }).build();

            mRewardVideoAd.loadAd(rewardedVideoLoadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys whichever objects exist. Only the rewarded field is set to null, so isRewardedReady
     * returns false afterwards.
     */
    public static void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    /**
     * One listener per format is kept statically. Setting a new one replaces the old one, also for
     * ads whose load has already started, because the callbacks read this field when they fire.
     */
    public static void setBannerListener(IAdShowListener bannerListener) {
        FbAudiencePlugin.mBannerListener = bannerListener;
    }

    public static void setInterstitialListener(IAdShowListener interstitialListener) {
        FbAudiencePlugin.mInterstitialListener = interstitialListener;
    }

    public static void setRewardedListener(IAdShowListener rewardedListener) {
        FbAudiencePlugin.mRewardedListener = rewardedListener;
    }

    /**
     * Checks only that a banner was created, not that it finished loading. The container must be
     * non-null. A banner still in an earlier container is detached first.
     */
    public static void showBannerAd(ViewGroup adContainer) {
        if (mAdView == null) {
            SGLog.e("Banner ad isn't ready");
            return;
        }
        if (mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        adContainer.addView(mAdView);
    }

    /**
     * Does nothing when the ad is not loaded, without logging or a callback; callers should wait
     * for onAdLoaded or check isInterstitialReady first.
     */
    public static void showInterstitialAd() {
        if (isInterstitialReady()) {
            mInterstitialAd.show();
        }
    }

    /**
     * As with interstitials, a call before loading finishes is silently ignored.
     */
    public static void showRewardedAd() {
        if (isRewardedReady()) {
            mRewardVideoAd.show();
        }

    }

}
