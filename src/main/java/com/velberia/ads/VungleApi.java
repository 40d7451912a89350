/*
 * Wraps the static VunglePlugin for init, interstitial, banner and reward ads. Banner and
 * interstitial loads wrap plugin load results and pass them to the callback stored for that
 * format. Reward loads and shows pass the caller's listener straight through. Interstitial and
 * banner shows share one internal listener that relays shown, clicked, closed and show-failed
 * events to both stored callbacks, so each callback also hears shows of the other format.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.utils.PhoneUtils;
import com.velberia.plugin.ads.VunglePlugin;
import com.welrevio.client.api.callback.IAdInitListener;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class VungleApi {

    private static final String TAG = "VungleApi";

    /**
     * Set by setBannerCallback and read by the banner load listener and by showListener; while it
     * is null, those events are dropped.
     */
    private IAdShowListener mBannerCallback;
    /**
     * Set by setInterstitialCallback and read when an interstitial load result or a shared show
     * event arrives; while it is null, those events are dropped.
     */
    private IAdShowListener mInterstitialCallback;

    private VungleApi() {
    }

    public static VungleApi getInstance() {
        return VungleApiHelper.INSTANCE;
    }

    /**
     * The init outcome is only logged; this method gives callers no way to learn whether it
     * succeeded.
     */
    public void initVungle(Context context, String appId) {
        VunglePlugin.initVungle(context, appId, new IAdInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "vungle init success");
            }

            @Override
            public void onInitFaiel(int errorCode, String msesage) {
                Log.d(TAG, "vungle init failed for " + errorCode);
            }
        });
    }

    /**
     * adid is final so the anonymous listener can report it. Results go to whichever interstitial
     * callback is set when the plugin replies, not when the load began.
     */
    public void loadInterstitialAd(final String adid) {
        VunglePlugin.loadAd(adid, new IAdLoadListener() {
            @Override
            public void onAdLoaded(String placementId) {
                Log.d(TAG, "loadInterstitialAd on loaded.");
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onAdLoaded(adid, placementId);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                Log.d(TAG, "loadInterstitialAd ads load failed for " + errorCode);
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onAdLoadFailed(adid, message, errorCode, "onAdFailedToLoad");
                }
            }
        });
    }

    /**
     * Banner results carry the original adid and the fixed network name "Vungle".
     */
    public void loadBannerAd(final String adid) {
        VunglePlugin.loadBannerAd(adid, new IAdLoadListener() {
            @Override
            public void onAdLoaded(String placementId) {
                Log.d(TAG, "banner loaded " + placementId);
                if (mBannerCallback != null) {
                    mBannerCallback.onAdLoaded(adid, "Vungle");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                Log.d(TAG, message + " banner load failed " + errorCode);
                if (mBannerCallback != null) {
                    mBannerCallback.onAdLoadFailed(adid, "Vungle", errorCode, "onAdFailedToLoad");
                }
            }
        });
    }

    /**
     * Reward loads bypass the stored callbacks, and the caller's listener receives the plugin's
     * results directly.
     */
    public void loadRewardAd(String adId, IAdLoadListener listener) {
        VunglePlugin.loadAd(adId, listener);
    }

    public boolean isAdReady(String adid) {
        return VunglePlugin.isReady(adid);
    }

    public void setBannerCallback(IAdShowListener bannerCallback) {
        this.mBannerCallback = bannerCallback;
    }

    public void setInterstitialCallback(IAdShowListener interstitialCallback) {
        this.mInterstitialCallback = interstitialCallback;
    }


    /**
     * showListener is an instance field, set up when the object is built, so it is already
     * assigned here even though it is declared further down.
     */
    public void showInterstitialAd(String adid) {
        VunglePlugin.showAd(adid, showListener);
    }

    public void showRewardAd(String adId, IAdShowListener listener) {
        VunglePlugin.showAd(adId, listener);
    }


    /**
     * A null gameLayout gets a new FrameLayout, added to the activity at the given gravity and
     * sized from 320 by 50 through PhoneUtils.dip2px. The banner is shown with the shared
     * showListener.
     */
    public void showBannerAd(Activity activity, String adid, int gravity, ViewGroup gameLayout) {
        if (gameLayout == null) {
            gameLayout = new FrameLayout(activity);
            int w = PhoneUtils.dip2px(activity, 320.0F);
            int h = PhoneUtils.dip2px(activity, 50.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.gravity = gravity;
            activity.addContentView(gameLayout, params);
        }
        VunglePlugin.showBannerAd(adid, gameLayout, showListener);
    }


    /**
     * This calls the plugin's destroyBanner; no unit id is passed.
     */
    public void hideBanner() {
        VunglePlugin.destroyBanner();
    }

    /**
     * Serves both interstitial and banner shows. Its load and reward overrides stay empty because
     * load results and reward shows use their own listeners.
     */
    private IAdShowListener showListener = new IAdShowListener() {
        @Override
        public void onAdLoaded(String placementId, String networkName) {

        }

        @Override
        public void onAdLoadFailed(String placementId, String networkName, int errorCode, String errorMsg) {

        }

        @Override
        public void onAdShown(String placementId, String networkName) {
            SGLog.i("onAdShown: " + networkName);
            SGLog.d("onAdShowFailed " + placementId + "  " + networkName);
            // Nothing checks placementId to tell the format apart, so both stored callbacks are
            // notified when they are set.
            if (mBannerCallback != null) {
                mBannerCallback.onAdShown(placementId, networkName);
            }
            if (mInterstitialCallback != null) {
                mInterstitialCallback.onAdShown(placementId, networkName);
            }
        }

        @Override
        public void onAdClicked(String placementId, String networkName) {
            Log.d(TAG, "onAdClicked: ");
            if (mBannerCallback != null) {
                mBannerCallback.onAdClicked(placementId, networkName);
            }
            if (mInterstitialCallback != null) {
                mInterstitialCallback.onAdClicked(placementId, networkName);
            }
        }

        @Override
        public void onAdClosed(String placementId, String networkName) {
            if (mBannerCallback != null) {
                mBannerCallback.onAdClosed(placementId, networkName);
            }
            if (mInterstitialCallback != null) {
                mInterstitialCallback.onAdClosed(placementId, networkName);
            }
        }

        @Override
        public void onAdHadRewared(String placementId, String networkName, String reward) {

        }

        @Override
        public void onAdShowFailed(String placementId, String networkName, String errorMsg) {
            SGLog.i("onAdShowFailed: " + errorMsg);
            SGLog.d("onAdShowFailed " + networkName + "  " + errorMsg);

            if (mBannerCallback != null) {
                mBannerCallback.onAdShowFailed(placementId, networkName, errorMsg);
            }
            if (mInterstitialCallback != null) {
                mInterstitialCallback.onAdShowFailed(placementId, networkName, errorMsg);
            }
        }

        @Override
        public void onAdLeftApplication(String placementId, String networkName) {

        }
    };


    /**
     * The holder class creates the single VungleApi the first time getInstance loads it.
     */
    private static class VungleApiHelper {
        private static VungleApi INSTANCE = new VungleApi();
    }

}
