/*
 * Forwards calls from a singleton facade to the static UnityAdsPlugin, passing arguments as they
 * are, with two additions. loadRewardAd starts a load and then replaces the plugin's listener with
 * one that maps load outcomes onto an IAdLoadListener. showBannerAd creates and attaches a
 * container view when the caller supplies none.
 */
package com.velberia.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.inner.PluginConst;
import com.velberia.plugin.ads.UnityAdsPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class UnityAdsApi {

    private static final String TAG = "UnityAdsApi";

    private UnityAdsApi() {}
    public static UnityAdsApi getInstance() {
        return UnityAdsHelper.INSTANCE;
    }

    public void init(Activity activity, String gameId) {
        UnityAdsPlugin.init(activity, gameId);
    }

    public boolean isReady(String placementId) {
        return UnityAdsPlugin.isReady(placementId);
    }

    /**
     * Banner, interstitial and reward callers all set their listeners through this one
     * plugin-level setter, and loadRewardAd below replaces it too.
     */
    public void setAdListener(IAdShowListener listener) {
        UnityAdsPlugin.setAdListener(listener);
    }

    public void loadAd(String placementId) {
        UnityAdsPlugin.loadAd(placementId);
    }

    public void showAd(Activity activity, String placementId) {
        UnityAdsPlugin.showAd(activity, placementId);
    }

    public void loadBannerAd(Activity activity, String placementId) {
        UnityAdsPlugin.loadBanner(activity, placementId);
    }

    /**
     * After this runs, the empty overrides drop show-side events until setAdListener is called
     * again, as KSRewardAd.showAd does.
     */
    public void loadRewardAd(String placement, IAdLoadListener listener) {
        UnityAdsPlugin.loadAd(placement);
        // Forward only the load results of the shared Unity Ads listener to the load callback
        setAdListener(new IAdShowListener() {
            @Override
            public void onAdLoaded(String placementId, String networkName) {
                if (listener != null) {
                    // The listener gets the Unity Ads plugin constant, not the placementId that
                    // the plugin passed back.
                    listener.onAdLoaded(PluginConst.PLUGIN_UNITYADS);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId, String networkName, int errorCode, String errorMsg) {
                if (listener != null) {
                    // The plugin's error message is dropped; only the code and the plugin constant
                    // reach the load listener.
                    listener.onAdFailedToLoad(errorCode, PluginConst.PLUGIN_UNITYADS);
                }
            }

            @Override
            public void onAdShown(String placementId, String networkName) {

            }

            @Override
            public void onAdClicked(String placementId, String networkName) {

            }

            @Override
            public void onAdClosed(String placementId, String networkName) {

            }

            @Override
            public void onAdHadRewared(String placementId, String networkName, String reward) {

            }

            @Override
            public void onAdShowFailed(String placementId, String networkName, String errorMsg) {

            }

            @Override
            public void onAdLeftApplication(String placementId, String networkName) {

            }
        });

    }

    public void hideBanner() {
        UnityAdsPlugin.hideBanner();
    }

    /**
     * With a null gameLayout, a full-width FrameLayout that wraps its content is added over the
     * activity's content at the given gravity, and the banner goes into it.
     */
    public void showBannerAd(Activity activity, int gravity, ViewGroup gameLayout) {
        if (gameLayout == null) {
            gameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            activity.addContentView(gameLayout, params);
        }
        UnityAdsPlugin.showBannerAd(gameLayout);
    }

    /**
     * The holder class creates the single instance the first time getInstance loads it.
     */
    private static class UnityAdsHelper {
        private static UnityAdsApi INSTANCE = new UnityAdsApi();
    }
}
