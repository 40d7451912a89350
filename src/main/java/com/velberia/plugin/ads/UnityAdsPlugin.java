package com.velberia.plugin.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

/**
 * Static wrapper around UnityAds. All state is class-wide, so one activity, game id and listener
 * are shared by every caller, and each new value replaces the previous one.
 */
public class UnityAdsPlugin {
    private static final String TAG = "UnityAdsPlugin";
    private static String mGameId = null;
    private static Activity mActivity = null;
    private static IAdShowListener mAdListener = null;
    private static IAdShowListener mAdBannerListener = null;
    private static View mBannerView;

    /**
     * Only logs when activity is null or gameId is null or empty, and keeps any earlier stored
     * values. Activity and gameId are stored before initialize so that loadAd and the
     * INTERNAL_ERROR handler can re-run init with them.
     */
    public static void init(Activity activity, String gameId) {
        if (null == activity || TextUtils.isEmpty(gameId)) {
            SGLog.e("The context or gameId can't be null");
            return;
        }

        mActivity = activity;
        mGameId = gameId;

        UnityAds.initialize(activity, gameId);
        // Each call that passes the checks hands the same listener instance to addListener again.
        UnityAds.addListener(iUnityAdsListener);
    }

    private static boolean isInit() {
        return UnityAds.isInitialized();
    }

    /**
     * A null or empty placementId asks about the default placement; any other value asks about
     * that named placement.
     */
    public static boolean isReady(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return UnityAds.isReady();
        } else {
            return UnityAds.isReady(placementId);
        }
    }

    /**
     * Uses the same empty-id fallback as isReady. Exceptions thrown by show are printed and
     * swallowed, so the caller gets no return signal; failures the SDK reports itself arrive
     * through onUnityAdsError.
     */
    public static void showAd(Activity activity, String placementId) {
        try {
            if (TextUtils.isEmpty(placementId)) {
                UnityAds.show(activity);
            } else {
                UnityAds.show(activity, placementId);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the SDK is not initialized, this only retries init with the stored values and loads
     * nothing, so the caller has to call loadAd again. Before init has stored values, both are
     * null and the retry just logs and returns.
     */
    public static void loadAd(String placementId) {
        if (isInit()) {
            UnityAds.load(placementId);
        } else {
            init(mActivity, mGameId);
        }
    }

    /**
     * Sets the single listener that receives every full-screen callback. Passing null silences
     * them.
     */
    public static void setAdListener(IAdShowListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Routes SDK events to mAdListener. Every branch checks for null because the listener may
     * never have been set.
     */
    private static IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            SGLog.i("onUnityAdsError" + unityAdsError);
            SGLog.e("onUnityAdsError" + s);
            try {
                // INTERNAL_ERROR starts a fresh init. NOT_INITIALIZED is only logged. SHOW_ERROR
                // is reported as a show failure. Every other error is reported as a load failure,
                // using the enum ordinal as its code.
                if (unityAdsError == UnityAds.UnityAdsError.INTERNAL_ERROR) {
                    //重试初始化
                    init(mActivity, mGameId);
                } else if (unityAdsError == UnityAds.UnityAdsError.NOT_INITIALIZED) {
                    SGLog.e("Hadn't initialized");
                } else if (unityAdsError == UnityAds.UnityAdsError.SHOW_ERROR) {
                    SGLog.e("show failed.");
                    if (null != mAdListener) {
                        mAdListener.onAdShowFailed(s, "UnityAds", unityAdsError.name());
                    }
                } else {
                    if (null != mAdListener) {
                        mAdListener.onAdLoadFailed(s, "UnityAds", unityAdsError.ordinal(), unityAdsError.name());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            SGLog.i("onUnityAdsFinish" + finishState);
            SGLog.e("onUnityAdsFinish" + s + " state:" + finishState);
            // Only COMPLETED grants the reward; every finish state closes the ad.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                if (null != mAdListener) {
                    mAdListener.onAdHadRewared(s, "UnityAds", "");
                }
            } else if (finishState == UnityAds.FinishState.SKIPPED) {
                SGLog.i("The user hadn't skipped video.");
            } else if (finishState == UnityAds.FinishState.ERROR) {
                SGLog.e("The play error.");
            }
            if (null != mAdListener) {
                mAdListener.onAdClosed(s, "UnityAds");
            }
        }

        @Override
        public void onUnityAdsReady(String s) {
            SGLog.i("onUnityAdsReady");
            SGLog.e("onUnityAdsReady" + s);
            if (null != mAdListener) {
                mAdListener.onAdLoaded(s, "UnityAds");
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            SGLog.i("onUnityAdsStart");
            SGLog.e("onUnityAdsStart" + s);
            if (null != mAdListener) {
                mAdListener.onAdShown(s, "UnityAds");
            }
        }
    };

    //--------------------------------------------banner start---------------------------------------------------------------------------
    public static void loadBanner(Activity activity, String bannerId) {
        try {
            // Banner events go to the listener set when the load starts.
            setBannerListener(mAdListener);
            UnityBanners.loadBanner(activity, bannerId);
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mBannerView stays null until onUnityBannerLoaded stores a view. container must not be null.
     * A banner still in an earlier container is detached first.
     */
    public static void showBannerAd(ViewGroup container) {
        if (mBannerView == null) {
            SGLog.e("Unityads banner is not ready.");
            return;
        }
        if (mBannerView.getParent() != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }
        container.addView(mBannerView);
    }

    /**
     * Only Gravity.TOP and Gravity.BOTTOM are mapped, both centered horizontally. Any other value
     * makes no call, so the position stays as it was.
     */
    public static void setBannerPosition(int position) {
        if (position == Gravity.TOP) {
            UnityBanners.setBannerPosition(BannerPosition.TOP_CENTER);
        } else if (position == Gravity.BOTTOM) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        }
    }

    public static void hideBanner() {
        UnityBanners.destroy();
    }

    private static void setBannerListener(IAdShowListener adListener) {
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            /**
             * Fired when banner is clicked.
             * Application my now treat this event as a user clicking on an ad.
             *
             */
            @Override
            public void onUnityBannerClick(String placementId) {
                if (null != adListener) {
                    adListener.onAdClicked(placementId, "UnityAds");
                }
            }

            /**
             * Fired when banner encounters an error.
             *
             * @param message error message
             */
            @Override
            public void onUnityBannerError(String message) {
                if (null != adListener) {
                    adListener.onAdShowFailed("unknow", "UnityAds", message);
                }
            }

            /**
             * Fired when placement successfully loaded with loadBanner().
             * Banner view will be hidden until shown with showBanner().
             *
             * @param placementId placement id
             * @param view        view
             */
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                // The view is kept so that showBannerAd can attach it later.
                mBannerView = view;
                if (null != adListener) {
                    adListener.onAdLoaded(placementId, "UnityAds");
                }
            }

            /**
             * Fired when placement successfully shown with showBanner().
             * Banner view will be visible after this.
             *
             * @param placementId placement id
             */
            @Override
            public void onUnityBannerShow(String placementId) {
                if (null != adListener) {
                    adListener.onAdShown(placementId, "UnityAds");
                }
            }

            /**
             * Fired when placement successfully hidden with hideBanner().
             * Banner view will be hidden until shown with showBanner().
             *
             * @param placementId placement id
             */
            @Override
            public void onUnityBannerHide(String placementId) {

            }

            /**
             * Fired when banner has been unloaded with loadBanner().
             *
             * @param placementId placement id
             */
            @Override
            public void onUnityBannerUnloaded(String placementId) {
                // With the view cleared, showBannerAd refuses until the next load. The unload is
                // reported to the listener as a load failure with code -1.
                mBannerView = null;
                if (null != adListener) {
                    adListener.onAdLoadFailed(placementId, "UnityAds", -1, "onUnityBannerUnloaded");
                }
            }
        });
    }
}
