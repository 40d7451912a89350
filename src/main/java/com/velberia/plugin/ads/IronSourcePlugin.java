/*
 * Wraps the IronSource mediation SDK in one process-wide singleton that loads and shows banner,
 * interstitial and rewarded ads. It forwards SDK callbacks to an IAdShowListener and to
 * AdDataReportManager. initIronSource must run first, because it creates the maps that the banner
 * methods, loadInterstitial and the callbacks read. Banners are cached by placement name, with an
 * empty name mapped to a default key, plus an optional plugin-made FrameLayout container per
 * placement. Failed banner and interstitial loads are retried through a per-key counter up to
 * MAX_LOADING_RETRY_COUNT before the listener hears of the failure. Rewarded loading is reported
 * through the SDK's availability callback instead.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.velberia.ads.utils.BuildMessageUtils;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

/**
 * One instance is created eagerly. The maps are plain HashMaps with no synchronization, and only
 * mInitialized is volatile.
 */
public class IronSourcePlugin {
    private static final String TAG = "IronSourcePlugin ";
    private static final String TYPE_BANNER_AD = " [BannerAd] ";
    private static final String TYPE_INTERSTITIAL_AD = " [InterstitialAd] ";
    private static final String TYPE_REWARDED_AD = " [RewardedAd] ";
    /**
     * Set once by initIronSource after the maps are built, so a second init call returns before
     * rebuilding them.
     */
    private volatile boolean mInitialized = false;
    private static IronSourcePlugin mIronSourcePlugin = new IronSourcePlugin();
    /**
     * Error code given to onAdLoadFailed when the SDK reports rewarded video as unavailable, where
     * no IronSourceError exists to supply one.
     */
    private static int NOT_READY_ERROR_CODE = -1;

    /**
     * Keys used when a caller passes no placement name. These three values are also the unit ids
     * sent with every report. The banner default also makes loadBannerInternal load without a
     * placement name.
     */
    private static String DEFAULT_BANNER_UNITID = "sgDefaultBannerUnitId";
    private static String DEFAULT_INTERSTITIAL_UNITID = "sgDefaultInterUnitId";
    private static String DEFAULT_REWARD_UNITID = "sgDefaultRewardUnitId";

    /**
     * Banner views keyed by placement name. loadBannerInternal fills it, showBanner and hideBanner
     * read it, and onDestroy destroys and clears it.
     */
    private HashMap<String, IronSourceBannerLayout> mBannerAdsMap;
    /**
     * Captured into each new SgBannerListener when loadBannerInternal runs. Click, leave-app and
     * presented callbacks use that captured copy, while load results read this field at callback
     * time.
     */
    private IAdShowListener mBannerListener;
    /**
     * In-flight flag per key; only the default interstitial key is used. loadInterstitial sets it,
     * and the interstitial listener clears it on ready or when retries run out.
     */
    private HashMap<String, Boolean> mIsAdLoadingMap;
    /**
     * Consecutive failed loads per key. A public load call or a successful load removes the entry,
     * which restarts counting at zero.
     */
    private HashMap<String, Integer> mLoadingRetryCountsMap;
    /**
     * Allows the first load plus up to five retries, so only the sixth failure in a row reaches
     * the listener.
     */
    private static final int MAX_LOADING_RETRY_COUNT = 5;
    /**
     * FrameLayouts that showBanner creates when the caller gives no container. They are keyed like
     * mBannerAdsMap so hideBanner can detach the matching one.
     */
    private HashMap<String, ViewGroup> mBannerContainersMap;
    /**
     * Activity reused by banner retries in SgBannerListener, which have no activity of their own.
     * It is updated by init and by every banner load.
     */
    private Activity mLastBannerActivity = null;

    private IronSourcePlugin() {
    }

    /**
     * Returns the eagerly created instance; its maps stay null until initIronSource has run.
     */
    public static IronSourcePlugin getInstance() {
        return mIronSourcePlugin;
    }

    /**
     * Adds one failure for the key and returns the new total, counting from 0 when the key is
     * absent. The first failure returns 1 and the sixth returns 6, which is above
     * MAX_LOADING_RETRY_COUNT.
     */
    private int increaseLoadingRetryCount(String placementName) {
        Integer currentCount = mLoadingRetryCountsMap.get(placementName);
        if (currentCount == null) {
            currentCount = 0;
        }
        currentCount++;
        mLoadingRetryCountsMap.put(placementName, currentCount);
        return currentCount;
    }

    /**
     * Reuses the placement's cached banner, or creates a standard-size one and caches it, then
     * starts a load. The default key loads with no placement name, while other names are passed to
     * the SDK. A new SgBannerListener bound to this placement is set on every call. The banner is
     * returned so showBanner can add it to a container.
     */
    private IronSourceBannerLayout loadBannerInternal(Activity activity, String placeName) {
        SGLog.d(TAG + TYPE_BANNER_AD + "  loadBannerInternal");
        // Kept so failure retries can load again without a caller-supplied activity.
        mLastBannerActivity = activity;
        IronSourceBannerLayout banner = mBannerAdsMap.get(placeName);
        if (banner == null) {
            banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
            mBannerAdsMap.put(placeName, banner);
        }
        if (DEFAULT_BANNER_UNITID.equals(placeName)) {
            IronSource.loadBanner(banner);
        } else {
            IronSource.loadBanner(banner, placeName);
        }
        // Each load sets a new listener object carrying the value of mBannerListener at this
        // moment.
        banner.setBannerListener(new SgBannerListener(placeName, mBannerListener));
        // Reports use the default banner unit id whatever placement was loaded.
        AdDataReportManager.getInstance().reportLoadAdAction("loadsdk", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, null, "IronSource");
        return banner;
    }

    /**
     * Runs only when SGInfo.isDebug() is true. It validates the SDK integration and turns on
     * adapter debug output, Unity Ads debug mode and AppLovin verbose logging.
     */
    private void logDebug(Activity activity) {
        if (SGInfo.isDebug()) {
            IntegrationHelper.validateIntegration(activity);
            IronSource.setAdaptersDebug(true);
            UnityAds.setDebugMode(true);
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        }
    }

    /**
     * Detaches the view from its parent if it has one, and ignores null or unattached views.
     * Android throws when adding a view that already has a parent, so every add in this class goes
     * through this first.
     */
    private void removeView(ViewGroup view) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Detaches both the banner and its plugin-made container but keeps them cached, so showBanner
     * can reattach them without a new load. An unknown name finds nulls, and nothing happens.
     */
    public void hideBanner(String placeName) {
        SGLog.d(TAG + TYPE_BANNER_AD + "    hidedBanner...");
        if (TextUtils.isEmpty(placeName)) {
            placeName = DEFAULT_BANNER_UNITID;
        }
        IronSourceBannerLayout banner = mBannerAdsMap.get(placeName);
        removeView(banner);
        ViewGroup container = mBannerContainersMap.get(placeName);
        removeView(container);
    }

    /**
     * Returns early on a null activity, an empty key or a repeat call. Otherwise it builds all
     * four maps, remembers the activity for banner retries and initializes the SDK for
     * interstitial, rewarded and banner units. The flag is set right after IronSource.init, and
     * debug logging is set up last.
     */
    public void initIronSource(Activity activity, String appKey) {
        if (activity == null || TextUtils.isEmpty(appKey)) {
            SGLog.e("initIronSource: The activity or appkey can't be null");
            return;
        }
        if (mInitialized) {
            SGLog.w(TAG + "Ironsource is initialized.");
            return;
        }
        SGLog.d(TAG + " init ironsource start.");
        mLastBannerActivity = activity;
        mBannerAdsMap = new HashMap<>();
        mLoadingRetryCountsMap = new HashMap<>();
        mBannerContainersMap = new HashMap<>();
        mIsAdLoadingMap = new HashMap<>();
        IronSource.init(activity, appKey, new IronSource.AD_UNIT[]{IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER});
        mInitialized = true;
        logDebug(activity);
        SGLog.d(TAG + " init ironsource end.");
    }

    /**
     * Asks the SDK directly; the plugin keeps no readiness state of its own.
     */
    public boolean isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    public boolean isRewardedVideoReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Clears the placement's retry count so a manual load gets a full set of retries, then loads
     * through loadBannerInternal. The maps are null before initIronSource, so this must come after
     * it.
     */
    public void loadBanner(Activity activity, String placeName) {
        SGLog.d(TAG + TYPE_BANNER_AD + "  loadBanner");
        if (TextUtils.isEmpty(placeName)) {
            placeName = DEFAULT_BANNER_UNITID;
        }
        mLoadingRetryCountsMap.remove(placeName);
        loadBannerInternal(activity, placeName);
    }

    /**
     * Starts one interstitial load unless one is already in flight. The retry count is removed
     * before the in-flight check, so a call made during a running retry sequence also restarts its
     * count.
     */
    public void loadInterstitial() {
        SGLog.d(TAG + " loadInterstitial..");
        mLoadingRetryCountsMap.remove(DEFAULT_INTERSTITIAL_UNITID);
        if (mIsAdLoadingMap == null) {
            mIsAdLoadingMap = new HashMap<>();
        }
        Boolean isLoading = mIsAdLoadingMap.get(DEFAULT_INTERSTITIAL_UNITID);
        if (isLoading != null && isLoading) {
            SGLog.w(TAG + TYPE_INTERSTITIAL_AD + "Ads is loading...");
            return;
        }
        // Set before the SDK call. It stays true through retries and is cleared by
        // onInterstitialAdReady or by the final failure.
        mIsAdLoadingMap.put(DEFAULT_INTERSTITIAL_UNITID, true);
        IronSource.loadInterstitial();
        AdDataReportManager.getInstance().reportLoadAdAction("loadsdk", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, null, "IronSource");
    }

    /**
     * Destroys every cached banner and empties the banner and container caches. Retry counts and
     * loading flags are kept.
     */
    public void onDestroy() {
        // Runs only after init, because mBannerAdsMap is null before that. Banners still attached
        // to a parent are destroyed as well.
        if (mBannerAdsMap != null) {
            for (IronSourceBannerLayout banner : mBannerAdsMap.values()) {
                if (banner != null) {
                    IronSource.destroyBanner(banner);
                }
            }
            mBannerAdsMap.clear();
            mBannerContainersMap.clear();
        }
    }

    /**
     * Forwards the activity lifecycle to the SDK, logging and ignoring a null activity.
     */
    public void onPause(Activity activity) {
        if (activity == null) {
            SGLog.e("onPause:the activit can't be null");
            return;
        }
        IronSource.onPause(activity);
    }

    /**
     * Same as onPause but for resume; a null activity is only logged.
     */
    public void onResume(Activity activity) {
        if (activity == null) {
            SGLog.e("onResume:the activit can't be null");
            return;
        }
        IronSource.onResume(activity);
    }

    /**
     * Affects banners loaded after this call and the load results of all banners; see
     * mBannerListener.
     */
    public void setBannerListener(IAdShowListener bannerListener) {
        this.mBannerListener = bannerListener;
    }

    /**
     * Every callback reports the default interstitial key whatever placement was shown. A null
     * showListener skips only the forwarding, and the reports are still sent.
     */
    public void setInterstitialListener(final IAdShowListener showListener) {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdClicked() {
                SGLog.i(TAG + "  onInterstitialAdClicked");
                if (showListener != null) {
                    showListener.onAdClicked(DEFAULT_INTERSTITIAL_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportClickInterstitialAdEvent(DEFAULT_INTERSTITIAL_UNITID);
            }

            @Override
            public void onInterstitialAdClosed() {
                SGLog.i(TAG + " onInterstitialAdClosed");
                if (showListener != null) {
                    showListener.onAdClosed(DEFAULT_INTERSTITIAL_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, "close");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                SGLog.e(TAG + " onInterstitialAdLoadFailed " + error.getErrorCode() + error.getErrorMessage());
                // For counts 1 to 5, the SDK load is started again, the loading flag stays set and
                // a retry is reported. For example, the sixth straight failure gives retryCount 6,
                // which is above 5, so the flag is cleared and the listener finally gets the
                // error.
                int retryCount = increaseLoadingRetryCount(DEFAULT_INTERSTITIAL_UNITID);
                if (retryCount <= MAX_LOADING_RETRY_COUNT) {
                    SGLog.d(TAG + TYPE_INTERSTITIAL_AD + " retry to load ads,count:" + retryCount);
                    // Calls the SDK directly rather than this class's loadInterstitial, so the
                    // retry count is not removed and the in-flight flag does not block the retry.
                    IronSource.loadInterstitial();
                    AdDataReportManager.getInstance().reportLoadAdAction("LoadFailedsdk", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), "重试加载插屏广告失败"), "IronSource");
                } else {
                    SGLog.e(TAG + TYPE_INTERSTITIAL_AD + " stop to retry load ads.");
                    mIsAdLoadingMap.remove(DEFAULT_INTERSTITIAL_UNITID);
                    if (showListener != null) {
                        showListener.onAdLoadFailed(DEFAULT_INTERSTITIAL_UNITID, "IronSource", error.getErrorCode(), error.getErrorMessage());
                    }
                    AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), error.getErrorMessage()), "IronSource");
                }

            }

            @Override
            public void onInterstitialAdOpened() {
                SGLog.i(TAG + " onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdReady() {
                SGLog.i(TAG + " onInterstitialAdReady");
                // Success clears both the loading flag and the retry count, so a later failure
                // sequence starts again from one.
                mIsAdLoadingMap.remove(DEFAULT_INTERSTITIAL_UNITID);
                mLoadingRetryCountsMap.remove(DEFAULT_INTERSTITIAL_UNITID);
                if (showListener != null) {
                    showListener.onAdLoaded(DEFAULT_INTERSTITIAL_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, null, "IronSource");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                SGLog.e(TAG + "  onInterstitialAdShowFailed" + error.getErrorCode() + error.getErrorMessage());
                if (showListener != null) {
                    // The listener gets the error code and message joined into one string with
                    // nothing between them.
                    showListener.onAdShowFailed(DEFAULT_INTERSTITIAL_UNITID, "IronSource", error.getErrorCode() + error.getErrorMessage());
                }
                AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), error.getErrorMessage()));
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                SGLog.i(TAG + "  onInterstitialAdShowSucceeded");
                if (showListener != null) {
                    showListener.onAdShown(DEFAULT_INTERSTITIAL_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, null);
            }
        });
    }

    /**
     * Rewarded callbacks report DEFAULT_REWARD_UNITID, except click and reward, which pass the
     * placement's own value to the listener.
     */
    public void setRewardListener(final IAdShowListener showListener) {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                SGLog.d(TAG + " onRewardedVideoAdClicked: " + placement);
                if (showListener != null) {
                    // Click and reward pass the placement name from the SDK, unlike the other
                    // rewarded callbacks.
                    showListener.onAdClicked(placement.getPlacementName(), "IronSource");
                }
                AdDataReportManager.getInstance().reportClickRewardAdEvent(DEFAULT_REWARD_UNITID);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                SGLog.i(TAG + " onRewardedVideoAdClosed: ");
                if (showListener != null) {
                    showListener.onAdClosed(DEFAULT_REWARD_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportAdOtherEvent(AdType.REWARD_AD, DEFAULT_REWARD_UNITID, "close");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                SGLog.i(TAG + " onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                SGLog.i(TAG + " onRewardedVideoAdOpened: ");
                if (showListener != null) {
                    // The opened callback, not a separate show-success callback, is what counts as
                    // shown for rewarded ads.
                    showListener.onAdShown(DEFAULT_REWARD_UNITID, "IronSource");
                }
                AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.REWARD_AD, DEFAULT_REWARD_UNITID, null);
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                SGLog.d(TAG + " onRewardedVideoAdRewarded " + placement.getPlacementName());
                if (showListener != null) {
                    // Reward is forwarded with the placement's reward name, and no report is sent
                    // for it.
                    showListener.onAdHadRewared(placement.getPlacementName(), "IronSource", placement.getRewardName());
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                SGLog.e(TAG + " onRewardedVideoAdShowFailed " + error.getErrorCode() + error.getErrorMessage());
                if (showListener != null) {
                    showListener.onAdShowFailed(DEFAULT_REWARD_UNITID, "IronSource", error.getErrorMessage());
                }
                AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.REWARD_AD, DEFAULT_REWARD_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), error.getErrorMessage()));
            }

            @Override
            public void onRewardedVideoAdStarted() {
                SGLog.i(TAG + " onRewardedVideoAdStarted: ");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                SGLog.d(TAG + " onRewardedVideoAvailabilityChanged: " + available);
                // True is forwarded as loaded and false as a load failure with
                // NOT_READY_ERROR_CODE. The rewarded path keeps no retry count.
                if (available) {
                    if (showListener != null) {
                        showListener.onAdLoaded(DEFAULT_REWARD_UNITID, "IronSource");
                    }
                    AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.REWARD_AD, DEFAULT_REWARD_UNITID, null, "IronSource");
                } else {
                    if (showListener != null) {
                        showListener.onAdLoadFailed(DEFAULT_REWARD_UNITID, "IronSource", NOT_READY_ERROR_CODE, "Ads is unavailable");
                    }
                    AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.REWARD_AD, DEFAULT_REWARD_UNITID, BuildMessageUtils.buildErrorReason(NOT_READY_ERROR_CODE, "加载激励广告失败"), "IronSource");
                }
            }
        });
    }

    /**
     * If the placement has no cached banner, one is loaded first and its view is shown while the
     * load may still be running. A null container makes the plugin reuse or create a FrameLayout
     * for the placement and add it to the activity's content with full width, wrapped height and
     * the given gravity. A caller-supplied view is used as it is.
     */
    public void showBanner(Activity activity, String placeName, int gravity, ViewGroup view) {
        SGLog.d(TAG + TYPE_BANNER_AD + "   showBanner...");
        // As in loadBanner and hideBanner, an empty name is mapped to the default key.
        if (TextUtils.isEmpty(placeName)) {
            placeName = DEFAULT_BANNER_UNITID;
        }
        IronSourceBannerLayout banner = mBannerAdsMap.get(placeName);
        if (banner == null) {
            banner = loadBannerInternal(activity, placeName);
        }
        if (view == null) {
            SGLog.d(TAG + TYPE_BANNER_AD + "   container is null. create cantainer");
            view = mBannerContainersMap.get(placeName);
            if (view == null) {
                view = new FrameLayout(activity);
                mBannerContainersMap.put(placeName, view);
            }
            // Detached first so addContentView does not fail when this container is still attached
            // from an earlier show.
            removeView(view);
            activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        }
        // The banner may still sit in an earlier container, so it is detached before being added
        // here.
        removeView(banner);
        view.addView(banner);
        AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, null);
    }

    /**
     * Only logs when no interstitial is ready. Otherwise an empty name shows without a placement,
     * and any other name is passed to the SDK.
     */
    public void showInterstitial(String placeName) {
        SGLog.d(TAG + " showInterstitial : " + placeName);
        if (isInterstitialReady()) {
            if (TextUtils.isEmpty(placeName)) {
                IronSource.showInterstitial();
            } else {
                IronSource.showInterstitial(placeName);
            }
            AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.INTERSTITIAL_AD, DEFAULT_INTERSTITIAL_UNITID, null);
        } else {
            SGLog.w(TAG + TYPE_INTERSTITIAL_AD + " Ads is not ready yet.");
        }
    }

    /**
     * Follows the same pattern as showInterstitial for rewarded video, with the report using the
     * default reward key.
     */
    public void showReward(String placeName) {
        SGLog.d(TAG + " showReward:");
        if (isRewardedVideoReady()) {
            if (TextUtils.isEmpty(placeName)) {
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placeName);
            }
            AdDataReportManager.getInstance().reportShowAdAction("ShowSdk", AdType.REWARD_AD, DEFAULT_REWARD_UNITID, null);
        } else {
            SGLog.w(TAG + TYPE_REWARDED_AD + " Ads is not ready yet.");
        }
    }

    /**
     * Binds one banner's SDK callbacks to its placement name. Click, leave-app and presented
     * events go to the listener captured at creation, and load results go to the plugin's current
     * mBannerListener.
     */
    private class SgBannerListener implements BannerListener {
        private String placeName;
        private IAdShowListener bannerShowListener;

        public SgBannerListener(String placeName, IAdShowListener listener) {
            this.placeName = placeName;
            bannerShowListener = listener;
        }

        @Override
        public void onBannerAdClicked() {
            SGLog.d(TAG + "  onBannerAdClicked" + placeName);
            if (bannerShowListener != null) {
                bannerShowListener.onAdClicked(placeName, "IronSource");
            }
            AdDataReportManager.getInstance().reportClickBannerAdEvent(DEFAULT_BANNER_UNITID);
        }

        @Override
        public void onBannerAdLeftApplication() {
            SGLog.d(TAG + " onBannerAdLeftApplication");
            if (bannerShowListener != null) {
                bannerShowListener.onAdLeftApplication(placeName, "IronSource");
            }
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD, DEFAULT_BANNER_UNITID, "appleftsdk");
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            SGLog.e(TAG + " onBannerAdLoadFailed :" + error.getErrorCode() + error.getErrorMessage());
            // The count is kept per placement, so each banner placement retries on its own.
            int retryCount = increaseLoadingRetryCount(placeName);
            if (retryCount <= MAX_LOADING_RETRY_COUNT) {
                SGLog.d(TAG + TYPE_BANNER_AD + "retry to load ads,count:" + retryCount);
                // A banner that is not attached is dropped, so the retry creates a new layout. One
                // that is on screen is kept and reloaded in place.
                IronSourceBannerLayout banner = mBannerAdsMap.get(placeName);
                if (banner != null && banner.getParent() == null) {
                    mBannerAdsMap.remove(placeName);
                }
                // Retries use the activity of the latest banner load.
                loadBannerInternal(mLastBannerActivity, placeName);
                AdDataReportManager.getInstance().reportLoadAdAction("LoadFailedsdk", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), "重试加载banner广告失败"), "IronSource");
            } else {
                SGLog.e(TAG + TYPE_BANNER_AD + "stop retry load ad.");
                if (mBannerListener != null) {
                    mBannerListener.onAdLoadFailed(placeName, "IronSource", error.getErrorCode(), error.getErrorMessage());
                }
                AdDataReportManager.getInstance().reportLoadAdAction("receivedloadf", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, BuildMessageUtils.buildErrorReason(error.getErrorCode(), error.getErrorMessage()), "IronSource");
            }
        }

        @Override
        public void onBannerAdLoaded() {
            SGLog.d(TAG + " onBannerAdLoaded");
            // Success resets the placement's failure count, so the next failure sequence again
            // allows five retries.
            mLoadingRetryCountsMap.remove(placeName);
            if (mBannerListener != null) {
                mBannerListener.onAdLoaded(placeName, "IronSource");
            }
            AdDataReportManager.getInstance().reportLoadAdAction("Loadedsdk", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, null, "IronSource");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            SGLog.d(TAG + " onBannerAdScreenDismissed" + placeName);
        }

        @Override
        public void onBannerAdScreenPresented() {
            // The presented screen is the event forwarded and reported as a successful banner
            // show.
            SGLog.d(TAG + "  onBannerAdScreenPresented" + placeName);
            if (bannerShowListener != null) {
                bannerShowListener.onAdShown(placeName, "IronSource");
            }
            AdDataReportManager.getInstance().reportShowAdAction("ShowSuccessSdk", AdType.BANNER_AD, DEFAULT_BANNER_UNITID, null);
        }
    }
}
