/*
 * Wraps the Google Mobile Ads SDK in one app-wide instance that loads, caches and shows
 * interstitial, rewarded and banner ads, each keyed by unit id. initAdmob creates the per-unit
 * maps. Once the SDK reports that it is initialized, every configured unit is preloaded. The
 * public load and show methods and the callbacks in the three inner listener classes all read and
 * update the same loaded, loading and retry-count maps. A failed load is retried a fixed number of
 * times, with a growing delay posted through a Handler, and opening or closing an ad starts the
 * next load so that one stays cached. Each event goes to the caller's listener and is reported
 * through AdDataReportManager.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.velberia.ads.inner.BannerConfig;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.inner.RewardConfig;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.velberia.ads.utils.AdStorageMgr;
import com.velberia.ads.utils.BuildMessageUtils;
import com.welrevio.client.api.ISGAd;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.unity3d.ads.UnityAds;

import java.util.Collection;
import java.util.HashMap;

public class AdmobPlugin {
    private static final String TAG = "[AdmobPlugin]";
    private static final String TYPE_REWARDED_AD = "[RewardedAd]";
    private static final String TYPE_INTERSTITIAL_AD = "[InterstitialAd]";
    private static final String TYPE_BANNER_AD = "[BannerAd]";

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static AdmobPlugin INSTANCE = new AdmobPlugin();

    public static AdmobPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * Set by the first accepted initAdmob call, and later calls return early, so the maps below
     * are created once. Every other public method reads those maps, so initAdmob must have run
     * first.
     */
    private boolean initialized = false;
    /**
     * One flag for all interstitial units. It is set on open and cleared on close, so a close that
     * arrives while it is still false is treated as an SDK error.
     */
    private boolean isInterstitialOpened = false;
    /**
     * The last context or activity passed for each ad type. The retry and reload paths in the
     * callbacks reuse them because SDK callbacks carry no context.
     */
    private Context mLastInterstitialContext = null;
    private Context mLastRewardedContext = null;
    private Activity mLastBannerActivity = null;

    /**
     * Maps a unit id to true once its ad has loaded and not yet opened; entries are removed rather
     * than set to false. All three ad types share this map, so a unit id must not be reused across
     * types.
     */
    private HashMap<String, Boolean> mLoadedState;
    /**
     * Maps a unit id to true from the moment a load is scheduled until it succeeds or retries run
     * out; the public load methods skip new requests while it is set.
     */
    private HashMap<String, Boolean> mLoadingState;
    /**
     * Failures per unit id since the last public load call or the last success, compared against
     * MAX_LOADING_RETRY_COUNT.
     */
    private HashMap<String, Integer> mLoadingRetryCounts;
    private static final int MAX_LOADING_RETRY_COUNT = 5;
    /**
     * The banner and interstitial listeners are captured into each NamedAdListener when a load is
     * set up, so a later setter only affects later loads. The rewarded one is read when an ad is
     * shown and when a load result arrives.
     */
    private IAdShowListener mInterstitialAdShowListener = null;
    private IAdShowListener mBannerAdShowListener = null;
    private IAdShowListener mRewardAdShowListener = null;

    /**
     * One SDK object per unit id, created on the first load and reused. An entry is dropped when
     * its instance must not be reused, so the next load builds a new one.
     */
    private HashMap<String, InterstitialAd> mInterstitialAds;
    private HashMap<String, RewardedAd> mRewardedAds;
    private HashMap<String, AdView> mBannerAdViews;

    /**
     * The FrameLayout that showBannerAd creates per unit when no target view is given; it stays
     * here for reuse after hideBanner.
     */
    private HashMap<String, ViewGroup> mBannerContainers;


    /**
     * Holds the rewarded ad that last opened after it leaves mRewardedAds; showRewardedAd clears
     * it.
     */
    private RewardedAd recycleAd = null;

    /*延时*/
    private int b_delayTime = 0;
    /**
     * Together with b_delayTime above, the delays in milliseconds before the next interstitial and
     * rewarded load request is sent. Each grows by 5000 per failed load and resets to 0 when a
     * load of that type succeeds.
     */
    private int i_delayTime = 0;
    private int r_delayTime = 0;
    /**
     * Floor in milliseconds for the server-configured cap on those delays: a configured interval
     * under 60 seconds is raised to 60 seconds.
     */
    private final long MAX_INTERVAL_TIME = 60 * 1000L;

    private AdmobPlugin() {
    }

    /**
     * AdListener used for both interstitial and banner ads; mAdType picks the branch. In the open,
     * click, close and left-application events, any type other than interstitial is reported as a
     * banner.
     */
    private class NamedAdListener extends AdListener {
        private String mAdType;
        private String mUnitId;
        private IAdShowListener mAdShowListener;

        NamedAdListener(String adType, String unitId, IAdShowListener l) {
            mAdType = adType;
            mUnitId = unitId;
            mAdShowListener = l;
        }

        @Override
        public void onAdOpened() {
            logInfo(mAdType, mUnitId, "onAdOpened");

            // An opened ad is used up, so the unit stops counting as ready until it loads again.
            mLoadedState.remove(mUnitId);
            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                isInterstitialOpened = true;
                AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.INTERSTITIAL_AD, mUnitId, null);
            } else {
                AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.BANNER_AD, mUnitId, null);
            }

            if (null != mAdShowListener) {
                mAdShowListener.onAdShown(mUnitId, "AdMob");
            }

        }

        @Override
        public void onAdClicked() {
            logInfo(mAdType, mUnitId, "onAdClicked");
            if (null != mAdShowListener) {
                mAdShowListener.onAdClicked(mUnitId, "AdMob");
            }

            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                AdDataReportManager.getInstance().reportClickInterstitialAdEvent(mUnitId);
            } else {
                AdDataReportManager.getInstance().reportClickBannerAdEvent(mUnitId);
            }
        }

        @Override
        public void onAdClosed() {
            logInfo(mAdType, mUnitId, "onAdClosed");

            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                // A close without a matching open means the instance is unusable. Removing it
                // makes the reload below build a fresh InterstitialAd instead of reusing it.
                if (!isInterstitialOpened) {
                    logError(mAdType, mUnitId, "Admob internal error, call closed before open.");
                    mInterstitialAds.remove(mUnitId);
                    mLoadedState.remove(mUnitId);
                }
                // Reset before reloading. The loaded entry was removed on open, so the reload
                // sends a real request rather than stopping at the ready check.
                isInterstitialOpened = false;

                // 关闭后重新加载下一个插屏广告, 尽量保持下一个广告已经进入缓存
                loadInterstitialAdInternal(mLastInterstitialContext, mUnitId);
            }

            // 通知关闭
            if (null != mAdShowListener) {
                mAdShowListener.onAdClosed(mUnitId, "AdMob");
            }

            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD, mUnitId, "close");
            } else {
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD, mUnitId, "close");
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            logError(mAdType, mUnitId, "onAdFailedToLoad, errorCode :", getMediationAdapterClassName(mAdType, mUnitId), Integer.toString(i));
            // The counter returns 1 on the first failure. Failures 1 to 5 retry and the sixth
            // stops, so one public load call makes at most six requests.
            int count = increaseLoadingRetryCount(mUnitId);
            if (count <= MAX_LOADING_RETRY_COUNT) {
                logInfo(mAdType, mUnitId, "Retry to load ad. retry count :", Integer.toString(count));

                if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                    // Drops the failed instance so the retry creates a new InterstitialAd.
                    mInterstitialAds.remove(mUnitId);

                    // The server interval in seconds becomes milliseconds and is raised to at
                    // least MAX_INTERVAL_TIME. The delay then grows only while it is below that
                    // cap. Example: a configured 30 gives 30000, which is raised to 60000. Delays
                    // go 5000, 10000 and so on; success is the only reset, so they keep building
                    // across load calls until they reach the cap.
                    long interisitalConfig = AdStorageMgr.getAdmobAdConfigServer(mLastInterstitialContext, "ad_interisital_failed_intervar") * 1000L;
                    if (interisitalConfig < MAX_INTERVAL_TIME) {
                        interisitalConfig = MAX_INTERVAL_TIME;
                    }

                    if (i_delayTime < interisitalConfig) {
                        i_delayTime += 5 * 1000;
                    }

                    loadInterstitialAdInternal(mLastInterstitialContext, mUnitId);
                    AdDataReportManager.getInstance().reportLoadAdAction("LoadFailedsdk", AdType.INTERSTITIAL_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "重试加载插屏广告失败"), null);
                } else if (TYPE_BANNER_AD.equals(mAdType)) {
                    AdView bannerAdView = mBannerAdViews.get(mUnitId);
                    // A banner view still attached to a layout is kept and reloaded in place,
                    // while a detached one is dropped so the retry builds a new view.
                    if (bannerAdView.getParent() == null) {
                        mBannerAdViews.remove(mUnitId);
                    }

                    // Same cap rule as the interstitial branch, read with the last banner activity
                    // and the banner key.
                    long bannerConfig = AdStorageMgr.getAdmobAdConfigServer(mLastBannerActivity, "ad_banner_failed_intervar") * 1000L;
                    if (bannerConfig < MAX_INTERVAL_TIME) {
                        bannerConfig = MAX_INTERVAL_TIME;
                    }
                    if (b_delayTime < bannerConfig) {
                        b_delayTime += 5 * 1000;
                    }
                    loadBannerAdInternal(mLastBannerActivity, mUnitId);
                    AdDataReportManager.getInstance().reportLoadAdAction("LoadFailedsdk", AdType.BANNER_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "重试加载banner广告失败"), null);
                }
            } else {
                logError(mAdType, mUnitId, "stop retry load ad.");
                // Retries are exhausted. Clearing the loading flag lets a later public load call
                // through; the retry counter stays until that call resets it.
                mLoadingState.remove(mUnitId);
                if (null != mAdShowListener) {
                    mAdShowListener.onAdLoadFailed(mUnitId, "AdMob", i, "onAdFailedToLoad");
                }
                if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                    AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.INTERSTITIAL_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "加载插屏广告失败"), null);
                } else if (TYPE_BANNER_AD.equals(mAdType)) {
                    AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.BANNER_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "加载banner广告失败"), null);
                }
            }
        }

        @Override
        public void onAdLeftApplication() {
            logInfo(mAdType, mUnitId, "onAdLeftApplication");
            if (null != mAdShowListener) {
                mAdShowListener.onAdLeftApplication(mUnitId, "AdMob");
            }

            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD, mUnitId, "appleftsdk");
            } else {
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD, mUnitId, "appleftsdk");
            }
        }

        @Override
        public void onAdLoaded() {
            logInfo(mAdType, mUnitId, "onAdLoaded", getMediationAdapterClassName(mAdType, mUnitId));
            // Marks the unit ready and clears its retry and loading state, so the next failure
            // starts counting from 1 again.
            mLoadedState.put(mUnitId, true);
            mLoadingRetryCounts.remove(mUnitId);
            mLoadingState.remove(mUnitId);
            if (null != mAdShowListener) {
                mAdShowListener.onAdLoaded(mUnitId, "AdMob");
            }


            if (TYPE_INTERSTITIAL_AD.equals(mAdType)) {
                // A success resets only this ad type's delay.
                i_delayTime = 0;
                AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.INTERSTITIAL_AD, mUnitId, null, getMediationAdapterClassName(mAdType, mUnitId));
            } else if (TYPE_BANNER_AD.equals(mAdType)) {
                b_delayTime = 0;
                AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.BANNER_AD, mUnitId, null, getMediationAdapterClassName(mAdType, mUnitId));
            }
        }
    }

    /**
     * Receives the result of one rewarded load request. mAdLoadListener is the listener given to
     * the public load call; retries pass null, so their results go to mRewardAdShowListener
     * instead.
     */
    private class NamedRewardedAdLoadCallback extends RewardedAdLoadCallback {
        private String mUnitId;
        private IAdLoadListener mAdLoadListener;

        NamedRewardedAdLoadCallback(String unitId, IAdLoadListener l) {
            mUnitId = unitId;
            mAdLoadListener = l;
        }

        @Override
        public void onRewardedAdFailedToLoad(int i) {
            logError(TYPE_REWARDED_AD, mUnitId, "onRewardedAdFailedToLoad, errorCode :", getMediationAdapterClassName(TYPE_REWARDED_AD, mUnitId), Integer.toString(i));
            int count = increaseLoadingRetryCount(mUnitId);
            // Unlike the interstitial and banner paths, the delay grows on every failure,
            // including the final one that stops retrying.
            long rewardConfig = AdStorageMgr.getAdmobAdConfigServer(mLastRewardedContext, "ad_reward_failed_intervar") * 1000L;
            if (rewardConfig < MAX_INTERVAL_TIME) {
                rewardConfig = MAX_INTERVAL_TIME;
            }
            if (r_delayTime < rewardConfig) {
                r_delayTime += 5 * 1000;
            }
            if (count <= MAX_LOADING_RETRY_COUNT) {
                // The old RewardedAd object is dropped so the retry constructs a new one for the
                // unit.
                mRewardedAds.remove(mUnitId);
                // Without a remembered context no retry is made, but the failure is still counted
                // and reported below.
                if (mLastRewardedContext != null) {
                    logInfo(TYPE_REWARDED_AD, mUnitId, "Retry to load ad. retry count :", Integer.toString(count));
                    loadRewardedAdInternal(mLastRewardedContext, mUnitId, null);

                } else {
                    logError(TYPE_REWARDED_AD, mUnitId, "Retrying load rewarded ad failed, last rewarded context is null.");
                }
                AdDataReportManager.getInstance().reportLoadAdAction("LoadFailedsdk", AdType.REWARD_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "重试加载激励广告失败"), null);
            } else {
                logError(TYPE_REWARDED_AD, mUnitId, "stop retry load ad.");
                mLoadingState.remove(mUnitId);
                // The final failure goes to the load-call listener when this callback has one,
                // otherwise to the rewarded show listener.
                if (null != mAdLoadListener) {
                    mAdLoadListener.onAdFailedToLoad(i, "AdMob");
                } else {
                    if (null != mRewardAdShowListener) {
                        mRewardAdShowListener.onAdLoadFailed(mUnitId, "AdMob", i, "onRewardedAdFailedToLoad");
                    }
                }
                AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.REWARD_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "加载激励广告失败"), null);
            }
        }

        @Override
        public void onRewardedAdLoaded() {

            String responseInfo = getMediationAdapterClassName(TYPE_REWARDED_AD, mUnitId);
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdLoaded", responseInfo);
            mLoadedState.put(mUnitId, true);
            mLoadingRetryCounts.remove(mUnitId);
            mLoadingState.remove(mUnitId);
            r_delayTime = 0;

            // Success is routed the same way: to the load-call listener if there is one, else to
            // the show listener.
            if (null != mAdLoadListener) {
                mAdLoadListener.onAdLoaded("AdMob");
            } else {
                if (null != mRewardAdShowListener) {
                    mRewardAdShowListener.onAdLoaded(mUnitId, "AdMob");
                }
            }
            AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.REWARD_AD, mUnitId, null, responseInfo);
        }
    }

    /**
     * Show-time callback for one rewarded ad; its listener is the rewarded show listener current
     * when showRewardedAd ran.
     */
    private class NamedRewardedAdCallback extends RewardedAdCallback {
        private String mUnitId;
        private IAdShowListener mAdShowListener;

        NamedRewardedAdCallback(String unitId, IAdShowListener l) {
            mUnitId = unitId;
            mAdShowListener = l;
        }

        @Override
        public void onRewardedAdOpened() {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdOpened");
            mLoadedState.remove(mUnitId);

            // Moves the opened ad out of the map into recycleAd. The load below then constructs a
            // fresh RewardedAd, so the next ad can be cached while this one plays.
            recycleAd = mRewardedAds.get(mUnitId);
            mRewardedAds.remove(mUnitId);

            if (mLastRewardedContext != null) {
                loadRewardedAdInternal(mLastRewardedContext, mUnitId, null);
            } else {
                logError(TYPE_REWARDED_AD, mUnitId, "load next rewarded ad failed, last rewarded context is null.");
            }
            if (mAdShowListener != null) {
                mAdShowListener.onAdShown(mUnitId, "AdMob");
            }

            AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.REWARD_AD, mUnitId, null);
        }

        @Override
        public void onRewardedAdClosed() {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdClosed");
            if (null != mAdShowListener) {
                mAdShowListener.onAdClosed(mUnitId, "AdMob");
            }
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.REWARD_AD, mUnitId, "close");
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onUserEarnedReward, reward type = " + rewardItem.getType());
            if (null != mAdShowListener) {
                // The reward type from the SDK is passed through unchanged.
                mAdShowListener.onAdHadRewared(mUnitId, "AdMob", rewardItem.getType());
            }
        }

        @Override
        public void onRewardedAdFailedToShow(int i) {
            logInfo(TYPE_REWARDED_AD, mUnitId, "onRewardedAdFailedToShow, errorCode =", Integer.toString(i));
            // After a failed show, both entries are cleared, so isRewardedAdReady returns false
            // and the next load creates a new object. No reload is started here.
            mLoadedState.remove(mUnitId);
            mRewardedAds.remove(mUnitId);
            if (null != mAdShowListener) {
                mAdShowListener.onAdShowFailed(mUnitId, "AdMob", "onRewardedAdFailedToShow:" + i);
            }
            AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.REWARD_AD, mUnitId, BuildMessageUtils.buildErrorReason(i, "展示激励广告失败"));
        }
    }

    public void initAdmob(Context context, String key) {
        logInfo("initAdmob");
        // Rejects a non-Activity context, because cacheAd preloads banners only for an Activity
        // and AdView is built from one.
        if (!(context instanceof Activity)) {
            logWarning("initAdmob: The context must instanceof Activity.");
            return;
        }

        if (initialized) {
            logWarning("initAdmob: The plugin is initialized.");
            return;
        }

        initialized = true;
        mLoadedState = new HashMap<>();
        mLoadingRetryCounts = new HashMap<>();
        mInterstitialAds = new HashMap<>();
        mRewardedAds = new HashMap<>();
        mBannerAdViews = new HashMap<>();
        mBannerContainers = new HashMap<>();
        mLoadingState = new HashMap<>();


        // The SDK is initialized with the application context. Preloading waits for the completion
        // callback, so no request is sent before the SDK is ready.
        MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                logInfo("initialized.");


                // In debug builds, verbose logging is switched on for the mediation networks
                // before any request is made.
                if (SGInfo.isDebug()) {
                    IronSource.setAdaptersDebug(true);
                    UnityAds.setDebugMode(true);
                    AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
                }

                cacheAd(context);
            }
        });
    }

    /**
     * [插屏广告] 是否准备好了,可以拿来展示
     *
     * @param unitId 插屏广告标识
     * @return 是否准备好了,可以拿来展示
     */
    public boolean isInterstitialAdReady(String unitId) {
        // A missing entry counts as not ready; entries only ever hold true.
        return mLoadedState.get(unitId) != null && mLoadedState.get(unitId);
    }


    /**
     * [激励广告] 是否准备好了,可以拿来展示
     *
     * @param unitId 激励广告标识
     * @return 是否准备好了,可以拿来展示
     */
    public boolean isRewardedAdReady(String unitId) {
        // Reads the same map as the interstitial check, so the result depends only on the unit id.
        return mLoadedState.get(unitId) != null && mLoadedState.get(unitId);
    }

    /**
     * [横幅广告] 隐藏
     *
     * @param unitId 广告标识
     */
    public void hideBanner(String unitId) {
        logInfo(TYPE_BANNER_AD, unitId, "hideBanner");
        // Detaches the banner view and its container but keeps both in their maps, so showBannerAd
        // can reattach them without a new load.
        AdView adView = mBannerAdViews.get(unitId);
        if (adView != null && adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeView(adView);
        }

        ViewGroup container = mBannerContainers.get(unitId);
        if (container != null && container.getParent() != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            parent.removeView(container);
        }
    }

    /**
     * [横幅广告] 展示
     *
     * @param activity       Activity 用于显示横幅广告
     * @param unitId         横幅广告标识
     * @param gravity        横幅广告停靠位置, 请参考 Gravity.TOP 等参数
     * @param specifiedView  放置banner的ViewGroup
     */
    public void showBannerAd(Activity activity, String unitId, int gravity,
                             ViewGroup specifiedView) {
        logInfo(TYPE_BANNER_AD, unitId, "showBannerAd");
        // Remembered so that banner retries after a failure can reuse this activity.
        mLastBannerActivity = activity;

        AdView adView = mBannerAdViews.get(unitId);
        // With no view yet, a load starts and the new, still-empty view is used; it fills in once
        // the delayed request completes.
        if (adView == null) {
            adView = loadBannerAdInternal(activity, unitId);
        }

        // Runs at most once because of the break. Without a caller-supplied view, the unit's
        // reusable FrameLayout is added to the activity content with the requested gravity and
        // becomes the target.
        while (null == specifiedView) {
            ViewGroup container = mBannerContainers.get(unitId);
            if (container == null) {
                container = new FrameLayout(activity);
                mBannerContainers.put(unitId, container);
            }
            // addContentView rejects a view that already has a parent, so the container is
            // detached first.
            if (container.getParent() != null) {
                ViewGroup parent = (ViewGroup) container.getParent();
                parent.removeView(container);
            }

            activity.addContentView(container,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            gravity));
            specifiedView = container;
            break;
        }

        // Same rule for the banner view, which may still sit in an earlier container or caller
        // view.
        if (adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeView(adView);
        }
        specifiedView.addView(adView);
        AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.BANNER_AD, unitId, null);

    }

    /**
     * [插屏广告] 展示
     *
     * @param unitId 广告标识
     */
    public void showInterstitialAd(Context context, String unitId) {
        logInfo(TYPE_INTERSTITIAL_AD, unitId, "showInterstitialAd");
        mLastInterstitialContext = context;
        // A unit that is not ready only gets a log entry; no load is started here.
        if (isInterstitialAdReady(unitId)) {
            mInterstitialAds.get(unitId).show();
            AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.INTERSTITIAL_AD, unitId, null);
        } else {
            logError(TYPE_INTERSTITIAL_AD, "showInterstitialAd: not ready yet");
        }
    }

    /**
     * [激励广告] 展示
     *
     * @param unitId 广告标识
     */
    public void showRewardedAd(Context context, String unitId) {
        logInfo(TYPE_REWARDED_AD, unitId, "showRewardAd");
        // Stored before the Activity check, so even a rejected call changes which context later
        // rewarded retries use.
        mLastRewardedContext = context;
        if (!(context instanceof Activity)) {
            logError(TYPE_REWARDED_AD, "showRewardAd: The context must instanceof Activity");
            return;
        }

        if (isRewardedAdReady(unitId)) {
            recycleAd = null;
            try {
                // The show callback is built with the current rewarded show listener.
                mRewardedAds.get(unitId).
                        show((Activity) context, new NamedRewardedAdCallback(unitId, mRewardAdShowListener));
                AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.REWARD_AD, unitId, null);
            } catch (Exception e) {
                SGLog.e("showRewardedAd error", e);
                // A throw from show clears the unit the same way onRewardedAdFailedToShow does.
                // The listener call and the ShowFail report are only reached when a show listener
                // is set.
                mLoadedState.remove(unitId);
                mRewardedAds.remove(unitId);
                if (null != mRewardAdShowListener) {
                    mRewardAdShowListener.onAdShowFailed(unitId, "AdMob", "onRewardedAdFailedToShow:" + e.toString());
                    AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.REWARD_AD, unitId, BuildMessageUtils.buildErrorReason(ISGAd.AD_SHOW_ERROR, "展示激励广告失败"));
                }
            }
        } else {
            logError(TYPE_REWARDED_AD, "The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * [横幅广告] 外部调用的主动加载方法
     *
     * @param activity 显示广告所在的Activity
     * @param unitId   广告标识
     */
    public void loadBannerAd(Activity activity, String unitId) {
        // Each public load restores the full retry budget, then skips only if a load for this unit
        // is already scheduled or running.
        mLoadingRetryCounts.remove(unitId);
        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId)) {
            SGLog.i("loadBannerAd--->广告还在加载中，不调用loadBannerAdInternal方法");
        } else {
            loadBannerAdInternal(activity, unitId);
        }
    }

    /**
     * [插屏广告] 外部调用的主动加载方法
     *
     * @param context Context
     * @param unitId  广告标识
     */
    public void loadInterstitialAd(Context context, String unitId) {
        // Same guard as loadBannerAd: the counter resets and the loading flag blocks duplicate
        // requests.
        mLoadingRetryCounts.remove(unitId);
        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId)) {
            SGLog.i("loadInterstitialAd--->广告还在加载中，loadInterstitialAdInternal");
        } else {
            loadInterstitialAdInternal(context, unitId);
        }

    }

    /**
     * [激励广告] 外部调用的主动加载方法
     *
     * @param context Context
     * @param unitId  广告标识
     */
    public void loadRewardedAd(Context context, String unitId, IAdLoadListener l) {
        // A load listener can be passed only here. It gets the result of this first request alone,
        // because retries pass null.
        mLoadingRetryCounts.remove(unitId);
        if (mLoadingState.get(unitId) != null && mLoadingState.get(unitId)) {
            SGLog.i("loadRewardedAd--->广告还在加载中，loadRewardedAdInternal");
        } else {
            loadRewardedAdInternal(context, unitId, l);
        }
    }

    /**
     * 设置横幅广告的监听
     *
     * @param l IAdShowListener
     */
    public void setBannerAdCallback(IAdShowListener l) {
        logInfo(TYPE_BANNER_AD, "setBannerAdCallback");
        // Takes effect for banner loads set up after this call, since each load captures the
        // listener.
        mBannerAdShowListener = l;
    }

    /**
     * 设置插屏广告的监听
     *
     * @param l IAdShowListener
     */
    public void setInterstitialAdCallback(IAdShowListener l) {
        logInfo(TYPE_INTERSTITIAL_AD, "setInterstitialAdCallback");
        mInterstitialAdShowListener = l;
    }

    /**
     * 设置激励广告的监听
     *
     * @param rewardAdShowListener IAdShowListener
     */
    public void setRewardAdShowListener(IAdShowListener rewardAdShowListener) {
        this.mRewardAdShowListener = rewardAdShowListener;
    }

    /**
     * Preloads every unit of each type whose config selects AdMob. Banners are skipped unless the
     * context is an Activity.
     */
    private void cacheAd(Context context) {
        logInfo("Start cache ad");
        if (InterstialConfig.isAdmob()) {
            Collection<String> unitIds;
            unitIds = InterstialConfig.getUnitIds();
            if (null != unitIds) {
                for (String unitId : unitIds) {
                    loadInterstitialAdInternal(context, unitId);
                }
            }
        }

        if (RewardConfig.isAdmob()) {
            Collection<String> unitIds;
            unitIds = RewardConfig.getUnitIds();
            if (null != unitIds) {
                for (String unitId : unitIds) {
                    loadRewardedAdInternal(context, unitId, null);
                }
            }
        }

        if (BannerConfig.isAdmob() && context instanceof Activity) {
            Collection<String> unitIds;
            unitIds = BannerConfig.getUnitIds();
            if (null != unitIds) {
                for (String unitId : unitIds) {
                    loadBannerAdInternal((Activity) context, unitId);
                }
            }
        }
    }

    /**
     * Creates the unit's view on first use and sizes it once to the screen width; later calls
     * reuse it with that size.
     */
    private AdView loadBannerAdInternal(Activity activity, final String unitId) {
        logInfo(TYPE_BANNER_AD, unitId, "loadBannerAdInternal");
        mLastBannerActivity = activity;
        AdView adView = mBannerAdViews.get(unitId);
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(getAdSize(activity));
            adView.setAdUnitId(unitId);
            mBannerAdViews.put(unitId, adView);
        }
        // Each call installs a new listener, which picks up the current banner show listener and
        // replaces the previous one.
        adView.setAdListener(new NamedAdListener(TYPE_BANNER_AD, unitId, mBannerAdShowListener));

        // The request is posted on the activity's main looper after b_delayTime milliseconds, and
        // the view is returned at once, before any ad arrives.
        if (!adView.isLoading()) {
            mLoadingState.put(unitId, true);
            final AdView finalAdView = adView;
            Handler mHandler = new Handler(activity.getMainLooper());
            SGLog.i("延时：" + b_delayTime + "loadBannerAdInternal");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalAdView.loadAd(new AdRequest.Builder().build());
                    AdDataReportManager.getInstance().reportLoadAdAction("loadsdk", AdType.BANNER_AD, unitId, null, null);
                }
            }, b_delayTime);
        } else {
            logInfo(TYPE_BANNER_AD, "Banner ad is in loading.");
        }

        return adView;
    }

    private void loadInterstitialAdInternal(Context context, final String unitId) {
        logInfo(TYPE_INTERSTITIAL_AD, unitId, "loadInterstitialAdInternal");
        mLastInterstitialContext = context;

        final InterstitialAd interstitialAd = mInterstitialAds.get(unitId);
        // Reuses the unit's InterstitialAd or creates one with this unit id and stores it.
        InterstitialAd wrappedInstersitialAd = null != interstitialAd ? interstitialAd : new InterstitialAd(context);
        if (null == interstitialAd) {
            wrappedInstersitialAd.setAdUnitId(unitId);
            mInterstitialAds.put(unitId, wrappedInstersitialAd);
        }
        wrappedInstersitialAd.setAdListener(new NamedAdListener(TYPE_INTERSTITIAL_AD, unitId, mInterstitialAdShowListener));


        // No request is made when an ad is already cached or the instance is loading. Otherwise
        // the unit is marked loading and the request is posted after i_delayTime milliseconds.
        if (isInterstitialAdReady(unitId)) {
            logInfo(TYPE_INTERSTITIAL_AD, "Interstitial ad is loaded.");
        } else if (wrappedInstersitialAd.isLoading()) {
            logInfo(TYPE_INTERSTITIAL_AD, "Interstitial ad is in loading.");
        } else {
            mLoadingState.put(unitId, true);
            // The no-argument Handler binds to the calling thread's Looper, so this path needs a
            // thread that has one, such as the main thread.
            Handler mHandler = new Handler();
            SGLog.i("延时：" + i_delayTime + "loadInterstitialAdInternal");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wrappedInstersitialAd.loadAd(new AdRequest.Builder().build());
                    AdDataReportManager.getInstance().reportLoadAdAction("loadsdk", AdType.INTERSTITIAL_AD, unitId, null, null);
                }
            }, i_delayTime);
        }
    }


    /**
     * There is no isLoading check here; duplicate requests are held back only by the loading flag
     * that the public method checks.
     */
    private void loadRewardedAdInternal(Context context, String unitId, IAdLoadListener l) {
        logInfo(TYPE_REWARDED_AD, unitId, "loadRewardedAdInternal");
        mLastRewardedContext = context;
        RewardedAd rewardedAd = mRewardedAds.get(unitId);
        RewardedAd wrappedRewardedAd = null != rewardedAd ? rewardedAd : new RewardedAd(context, unitId);
        if (null == rewardedAd) {
            mRewardedAds.put(unitId, wrappedRewardedAd);
        }
        if (isRewardedAdReady(unitId)) {
            logInfo(TYPE_REWARDED_AD, "Rewarded ad is loaded.");
            // An ad that is already cached is reported to the load listener at once, without a new
            // request.
            if (null != l) {
                l.onAdLoaded("AdMob");
            }
        } else {
            // The load callback is created when the delayed request runs and carries the listener
            // given to this call.
            mLoadingState.put(unitId, true);
            Handler mHandler = new Handler();
            SGLog.i("延时：" + r_delayTime + "loadRewardedAdInternal");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wrappedRewardedAd.loadAd(new AdRequest.Builder().build(),
                            new NamedRewardedAdLoadCallback(unitId, l));
                    AdDataReportManager.getInstance().reportLoadAdAction("loadsdk", AdType.REWARD_AD, unitId, null, null);
                }
            }, r_delayTime);
        }
    }


    /**
     * Returns the mediation adapter class from the last response of the unit's SDK object, or an
     * empty string when there is no object or no response yet.
     */
    private String getMediationAdapterClassName(String type, String unitId) {
        ResponseInfo responseInfo = null;
        if (TYPE_INTERSTITIAL_AD.equals(type) && mInterstitialAds.get(unitId) != null) {
            responseInfo = mInterstitialAds.get(unitId).getResponseInfo();
        } else if (TYPE_REWARDED_AD.equals(type) && mRewardedAds.get(unitId) != null) {
            responseInfo = mRewardedAds.get(unitId).getResponseInfo();
        } else if (TYPE_BANNER_AD.equals(type) && mBannerAdViews.get(unitId) != null) {
            responseInfo = mBannerAdViews.get(unitId).getResponseInfo();
        }
        String adapterClassName = "";
        if (responseInfo != null) {
            adapterClassName = responseInfo.getMediationAdapterClassName();
        }
        return adapterClassName;
    }

    /**
     * Converts the width to density-independent pixels by dividing pixels by density and
     * truncating. Example: 1080 px at density 2.625 gives 411, which becomes an anchored adaptive
     * banner for the current orientation.
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * A missing entry counts as 0, so the first failure returns 1 and each later one adds 1.
     */
    private int increaseLoadingRetryCount(String unitId) {
        Integer integer = mLoadingRetryCounts.get(unitId);
        integer = integer == null ? 0 : integer;
        integer += 1;
        mLoadingRetryCounts.put(unitId, integer);
        return integer;
    }

    /**
     * Joins all parts with single spaces after the TAG prefix; the warning and error helpers below
     * do the same at their own log levels.
     */
    private void logInfo(String... message) {
        SGLog.i(TAG + " " + TextUtils.join(" ", message));
    }

    private void logError(String... message) {
        SGLog.e(TAG + " " + TextUtils.join(" ", message));
    }

    private void logWarning(String... message) {
        SGLog.w(TAG + " " + TextUtils.join(" ", message));
    }
}
