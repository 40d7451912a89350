/*
 * Wraps the AppLovin SDK as one shared instance that loads, caches and shows banner, interstitial
 * and rewarded ads, and passes SDK events on to the host's IAdShowListener and IAdLoadListener
 * callbacks tagged "AppLovin". initApplovin must run first: it creates the per-zone maps and, once
 * the SDK reports it is initialized, preloads every interstitial and reward zone listed in
 * InterstialConfig and RewardConfig when those configs select AppLovin. Loaded ads of both
 * full-screen kinds go into one map keyed by zone id. After each full-screen show the cached ad
 * for that zone is dropped and a reload starts. Banners are kept per zone as views and containers
 * until hideBanner destroys the views and detaches the containers.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.inner.RewardConfig;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ApplovinPlugin {

    private static final String TAG = "ApplovinPlugin";

    /**
     * Loaded ads keyed by zone id. Both the interstitial and the reward load callbacks write here,
     * and both ready checks and showInterstitialAd read it; an entry is removed after each
     * full-screen show of its zone.
     */
    private HashMap<String, AppLovinAd> mAppLovinAdCaches;
    /**
     * One reusable incentivized interstitial per zone id, created on the first reward load for
     * that zone and preloaded again after each show.
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> mRewardAdCaches;
    /**
     * Banner views per zone id, created by loadBannerAd and destroyed all together by hideBanner.
     */
    private HashMap<String, AppLovinAdView> mBannerAdViews;
    /**
     * Only the FrameLayouts this class creates and adds to the activity content, for banners shown
     * without a caller-supplied container; hideBanner detaches only these.
     */
    private HashMap<String, ViewGroup> mBannerContainers;
    /**
     * Reused across shows together with mInterstitialContext; a show with a different context
     * replaces it with a new dialog and fresh listeners.
     */
    private AppLovinInterstitialAdDialog mInterstitialAdDialog;
    private Context mInterstitialContext;

    /**
     * Becomes true on the first call with a non-null context, so later calls return early even
     * while the SDK callback is still pending.
     */
    private boolean initialized = false;
    private IAdShowListener mBannerListener;
    /**
     * Receives interstitial load results from loadInterstitialAd as well as the dialog's show,
     * click and close events; while it is null those events are only logged.
     */
    private IAdShowListener mInterstitialListener;
    /**
     * The show methods take no zone id. They show whichever zone was passed to the most recent
     * load call. After cacheAd, that is the last unit id its loop visits.
     */
    private String mLastLoadingInterstitialZoneId;
    private String mLastLoadingRewardZoneId;

    /**
     * 直接缓存广告
     */
    private void cacheAd(Context context) {
        if (InterstialConfig.isApplovin()) {
            Collection<String> unitIds = InterstialConfig.getUnitIds();
            if (unitIds != null) {
                for (String zoneId : unitIds) {
                    loadInterstitialAd(context, zoneId);
                }
            }
        }
        if (RewardConfig.isApplovin()) {
            Collection<String> unitIds = RewardConfig.getUnitIds();
            if (unitIds != null) {
                for (String zoneId : unitIds) {
                    // Preloads started here pass no load listener, so their results are only
                    // logged.
                    loadRewardAd(context, zoneId,null);
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that happen once.
     */
    private static class ApplovinPluginHelper {
        private static final ApplovinPlugin INSTANCE = new ApplovinPlugin();
    }

    public static ApplovinPlugin getInstance() {
        return ApplovinPluginHelper.INSTANCE;
    }

    public void hideBanner() {
        // Each view is destroyed before the maps are cleared, so the next showBannerAd for any
        // zone builds a new view and, when no container is passed, a new FrameLayout.
        for (AppLovinAdView adView : mBannerAdViews.values()) {
            if (adView != null) {
                adView.destroy();
            }
        }
        for (ViewGroup container : mBannerContainers.values()) {
            // This parent is the view that addContentView in showBannerAd attached the container
            // to.
            ViewGroup adContentView = (ViewGroup) container.getParent();
            adContentView.removeView(container);
        }
        mBannerAdViews.clear();
        mBannerContainers.clear();
    }

    /**
     * 初始化
     */
    public void initApplovin(final Context context, String sdkKey) {
        // A null context returns before the flag is set, so a later call with a valid context can
        // still initialize.
        if (context == null) {
            SGLog.e("[ApplovinPlugin] The context can't be null!");
            return;
        }
        if (initialized) {
            SGLog.w("[ApplovinPlugin] The plugin had initialized.");
            return;
        }
        // Set before the SDK call, so a second call made while the first initialization is pending
        // also returns early.
        initialized = true;

        // Maps are created before the SDK callback can fire, so cacheAd's loads find them
        // non-null.
        mAppLovinAdCaches = new HashMap<>();
        mRewardAdCaches = new HashMap<>();
        mBannerAdViews = new HashMap<>();
        mBannerContainers = new HashMap<>();

        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration config) {
                SGLog.d("[ApplovinPlugin] onSdkInitialized");
                // Preloading waits for the SDK to report it is initialized and uses the context
                // passed to initApplovin.
                cacheAd(context);
            }
        });
    }

    public boolean isInterstitialReady(String zoneId) {
        // Ready means only that the zone has an entry in the map. The entry stays until a show
        // removes it or a later load for the same zone replaces it.
        return mAppLovinAdCaches.get(zoneId) != null;
    }

    public boolean isRewardAdReady(String zoneId) {
        // Reads the same map as isInterstitialReady, so a zone id counts as ready once an ad of
        // either kind has loaded for it.
        return mAppLovinAdCaches.get(zoneId) != null;
    }

    /**
     * 加载banner广告
     */
    public void loadBannerAd(final Activity activity, final String zoneId) {
        // The view is created and wired once per zone; later calls reuse it and only ask for the
        // next ad.
        AppLovinAdView adView = mBannerAdViews.get(zoneId);
        if (adView == null) {
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, zoneId, activity);
            mBannerAdViews.put(zoneId, adView);

            // generateViewId returns an id that no other generated id uses, so several banner
            // views in one layout do not clash.
            adView.setId(ViewCompat.generateViewId());

            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    SGLog.d("[ApplovinPlugin] Banner loaded");
                    if (mBannerListener != null) {
                        // Load callbacks report the zoneId parameter of this method, while the
                        // display, click and event callbacks report the zone read from the ad
                        // object.
                        mBannerListener.onAdLoaded(zoneId, "AppLovin");
                    }
                }

                @Override
                public void failedToReceiveAd(int code) {
                    SGLog.e("[ApplovinPlugin] Banner failed to load with error code " + code);
                    if (mBannerListener != null) {
                        mBannerListener.onAdLoadFailed(zoneId, "AppLovin", code, "failedToReceiveAd");
                    }
                }
            });

            adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Banner Displayed");
                    if (mBannerListener != null) {
                        mBannerListener.onAdShown(appLovinAd.getZoneId(), "AppLovin");
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Banner Hidden");
                    if (mBannerListener != null) {
                        mBannerListener.onAdClosed(appLovinAd.getZoneId(), "AppLovin");
                    }
                }
            });
            adView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Banner Clicked");
                    if (mBannerListener != null) {
                        mBannerListener.onAdClicked(appLovinAd.getZoneId(), "AppLovin");
                    }
                }
            });
            adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                @Override
                public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SGLog.d("[ApplovinPlugin] Banner closed fullscreen");
                }

                @Override
                public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                    SGLog.e("[ApplovinPlugin] Banner failed to display with error code " + appLovinAdViewDisplayErrorCode);
                    if (mBannerListener != null) {
                        mBannerListener.onAdShowFailed(appLovinAd.getZoneId(), "AppLovin", "error code : " + appLovinAdViewDisplayErrorCode);
                    }
                }

                @Override
                public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SGLog.d("[ApplovinPlugin] Banner left application");
                    if (mBannerListener != null) {
                        mBannerListener.onAdLeftApplication(appLovinAd.getZoneId(), "AppLovin");
                    }
                }

                @Override
                public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SGLog.d("[ApplovinPlugin] Banner opened fullscreen");
                }
            });
        }

        // Runs on first and repeat calls alike, so calling loadBannerAd again for a zone refreshes
        // that zone's banner.
        adView.loadNextAd();
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(final Context context, final String zoneId) {
        // Recorded before the request, so the target zone changes even if this load later fails;
        // showInterstitialAd then finds no ad for it and only logs an error.
        mLastLoadingInterstitialZoneId = zoneId;
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        appLovinSdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                SGLog.d("[ApplovinPlugin] Interstitial loaded" + ", zoneId = " + zoneId);
                // A later success for the same zone replaces the stored ad, so at most one ad is
                // kept per zone.
                mAppLovinAdCaches.put(zoneId, ad);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoaded(zoneId, "AppLovin");
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                SGLog.e("[ApplovinPlugin] Interstitial load failed " + errorCode + ", zoneId = " + zoneId);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoadFailed(zoneId, "AppLovin", errorCode, "failedToReceiveAd");
                }
            }
        });
    }

    /**
     * 加载激励广告
     */
    public void loadRewardAd(final Context context, final String zoneId, final IAdLoadListener loadListener) {
        // As with interstitials, set before the preload, so showRewardAd targets this zone whether
        // or not the preload succeeds.
        mLastLoadingRewardZoneId = zoneId;

        // Reusing the zone's object means the instance preloaded here is the same one showRewardAd
        // later calls show on.
        AppLovinIncentivizedInterstitial incentivizedInterstitial = mRewardAdCaches.get(zoneId);
        if (incentivizedInterstitial == null) {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(context));
            mRewardAdCaches.put(zoneId, incentivizedInterstitial);
        }

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] Reward video loaded" + ", zoneId = " + zoneId);
                // Stored in the shared map, which isRewardAdReady reads; showRewardAd itself looks
                // up mRewardAdCaches instead.
                mAppLovinAdCaches.put(zoneId, appLovinAd);
                if (loadListener != null) {
                    loadListener.onAdLoaded("AppLovin");
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                SGLog.e("[ApplovinPlugin] Reward video load failed " + errorCode + ", zoneId = " + zoneId);
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, "AppLovin");
                }
            }
        });
    }

    /**
     * 监听banner广告
     */
    public void setBannerAdCallback(IAdShowListener listener) {
        mBannerListener = listener;
    }

    /**
     * 监听插屏广告
     */
    public void setInterstitialListener(IAdShowListener listener) {
        mInterstitialListener = listener;
    }

    /**
     * 显示banner广告
     */
    public void showBannerAd(Activity activity, final String zoneId, int gravity, ViewGroup container) {
        // With no view yet, loadBannerAd creates and registers one and starts its load, so the
        // second lookup returns that view.
        AppLovinAdView adView = mBannerAdViews.get(zoneId);
        if (adView == null) {
            loadBannerAd(activity, zoneId);
            adView = mBannerAdViews.get(zoneId);
        }

        // A caller-supplied container is used as given and never recorded, so hideBanner destroys
        // the banner view but leaves that container attached.
        if (container == null) {
            container = mBannerContainers.get(zoneId);
            if (container == null) {
                container = new FrameLayout(activity);
                mBannerContainers.put(zoneId, container);

                // The gravity positions the wrap_content frame inside the activity content; for
                // example Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL places the banner at the
                // bottom centre.
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        gravity);
                activity.addContentView(container, params);
            }
        }

        // A view may have only one parent, and addView throws IllegalStateException for a view
        // that still has one, so the banner is first detached from any earlier container.
        if (adView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            viewGroup.removeView(adView);
        }

        container.addView(adView);
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(Context context) {
        // The dialog is created with the context given and reused while later shows pass the same one.
        if (mInterstitialAdDialog == null || mInterstitialContext != context) {
            mInterstitialContext = context;
            mInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            // Listeners are attached only when the dialog is created, and they report the zone
            // read from each ad rather than the last-loading zone.
            mInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Interstitial clicked " + appLovinAd.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClicked(appLovinAd.getZoneId(), "AppLovin");
                    }
                }
            });
            mInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Interstitial displayed " + appLovinAd.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdShown(appLovinAd.getZoneId(), "AppLovin");
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Interstitial hidden " + appLovinAd.getZoneId());
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed(appLovinAd.getZoneId(), "AppLovin");
                    }
                }
            });
            mInterstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    SGLog.d("[ApplovinPlugin] Interstitial video Started " + appLovinAd.getZoneId());
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    SGLog.d("[ApplovinPlugin] Interstitial video Ended " + appLovinAd.getZoneId());
                }
            });
        }

        String zoneId = mLastLoadingInterstitialZoneId;
        AppLovinAd ad = mAppLovinAdCaches.get(zoneId);
        if (ad != null) {
            mInterstitialAdDialog.showAndRender(ad);
            // Removed right after show, so isInterstitialReady stays false until the reload below
            // succeeds.
            mAppLovinAdCaches.remove(zoneId);
            // The reload uses the context of this show and sets the last-loading interstitial zone
            // to the same zone again.
            loadInterstitialAd(context, zoneId);
        } else {
            SGLog.e("[ApplovinPlugin] ShowInterstitialAd failed, ad is null. zoneId =" + zoneId);
        }
    }

    /**
     * 展示激励广告
     */
    public void showRewardAd(Context context, final IAdShowListener showListener) {
        // Each call builds fresh listeners that report to the showListener passed in, so events
        // from this show reach only that listener.
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                // The reward map's "currency" value is passed on as the reward name, while
                // "amount" is only logged.
                String currency = (String) map.get("currency");

                SGLog.d("[ApplovinPlugin] Rewarded " + map.get("amount") + " " + currency);
                // The zone reported is the last-loading reward zone at callback time, not read
                // from the ad, so a reward load for another zone started in between changes it.
                showListener.onAdHadRewared(mLastLoadingRewardZoneId, "AppLovin", currency);
            }

            // Quota, rejection, validation failure and a declined view are only logged; none of
            // them reaches showListener.
            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                SGLog.d("[ApplovinPlugin] Reward validation request exceeded quota with response: " + map);
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                SGLog.d("[ApplovinPlugin] Reward validation request was rejected with response: " + map);
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                SGLog.e("[ApplovinPlugin] Reward validation request failed with error code: " + i);
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] User declined to view ad");
            }
        };

        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] Reward video Started");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                SGLog.d("[ApplovinPlugin] Reward video Ended");
            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] Reward ad Displayed");
                // Unlike the close and click callbacks, the shown event reads the zone from the ad
                // itself.
                showListener.onAdShown(appLovinAd.getZoneId(),"AppLovin");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] Reward ad Dismissed");
                showListener.onAdClosed(mLastLoadingRewardZoneId, "AppLovin");
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                SGLog.d("[ApplovinPlugin] Reward Ad Click");
                showListener.onAdClicked(mLastLoadingRewardZoneId, "AppLovin");
            }
        };

        // Only the presence of the zone's incentivized object is checked here, not a loaded entry
        // in mAppLovinAdCaches, so show is called whatever the last preload's outcome was.
        String zoneId = mLastLoadingRewardZoneId;
        AppLovinIncentivizedInterstitial incentivizedInterstitial = mRewardAdCaches.get(zoneId);
        if (incentivizedInterstitial != null) {
            incentivizedInterstitial.show(context, rewardListener, videoPlaybackListener, displayListener, clickListener);

            // Clears the zone's ready state, then preloads the same object again with no load
            // listener, so the result of that reload is only logged.
            mAppLovinAdCaches.remove(zoneId);
            loadRewardAd(context, zoneId,null);
        } else {
            // Reached when no reward load has run for the last-loading zone, including when no
            // reward load has run at all and that zone is null.
            SGLog.e("[ApplovinPlugin] showRewardAd failed, ad is null. zoneId =" + zoneId);
        }
    }

}
