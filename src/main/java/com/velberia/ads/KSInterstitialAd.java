/*
 * Sends interstitial load, readiness and show requests for a show point to the network or networks
 * that InterstialConfig chooses. Each request gets the unit id first and ends early, telling the
 * stored listener, when it is empty. loadAd remembers its context, and showAd reuses it for Admob,
 * Unity Ads and Applovin, so a load must come before a show on those networks.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.velberia.ads.utils.BuildMessageUtils;
import com.velberia.plugin.ads.AdmobPlugin;
import com.welrevio.client.api.ISGAd;
import com.welrevio.client.api.callback.IAdShowListener;

public class KSInterstitialAd {

    /**
     * Stays null until a loadAd with a non-empty unit id. A showAd before that passes null to the
     * Admob, Unity Ads and Applovin wrappers.
     */
    private Context mLastLoadingContext = null;
    private IAdShowListener listener = null;

    public static KSInterstitialAd getInstance() {
        return SingleHelper.INSTANCE;
    }

    /**
     * This also replaces the Unity Ads listener, which the banner and reward paths change too, so
     * the last of them to run receives Unity events.
     */
    void setInterstitialAdCallback(IAdShowListener interstitialAdCallback) {
        this.listener = interstitialAdCallback;
        AdmobPluginApi.getInstance().setInterstitialAdCallback(interstitialAdCallback);
        VungleApi.getInstance().setInterstitialCallback(interstitialAdCallback);
        IronSourceApi.getInstance().setInterstitialListener(interstitialAdCallback);
        UnityAdsApi.getInstance().setAdListener(interstitialAdCallback);
        FbAudienceApi.getInstance().setInterstitialCallback(interstitialAdCallback);
        ApplovinPluginApi.getInstance().setInterstitialListener(interstitialAdCallback);
    }

    /**
     * Networks are checked in a fixed order: Admob, Vungle, IronSource, Unity Ads, Facebook,
     * Applovin. Only the first configured one answers, and IronSource and Facebook are asked
     * without a unit id. With no flag set the result is false.
     */
    boolean isReady(String showPoint) {
        String finalUnitId = InterstialConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            return false;
        }
        if (InterstialConfig.isAdmob()) {
            return AdmobPluginApi.getInstance().isInterstitialReady(finalUnitId);
        } else if (InterstialConfig.isVungle()) {
            return VungleApi.getInstance().isAdReady(finalUnitId);
        } else if (InterstialConfig.isIronSource()) {
            return IronSourceApi.getInstance().isInterstitialReady();
        } else if (InterstialConfig.isUnityAds()) {
            return UnityAdsApi.getInstance().isReady(finalUnitId);
        } else if (InterstialConfig.isFbAd()) {
            return FbAudienceApi.getInstance().isInterstitialReady();
        } else if (InterstialConfig.isApplovin()) {
            return ApplovinPluginApi.getInstance().isInterstitialReady(finalUnitId);
        }
        return false;
    }

    /**
     * An empty unit id fails through the listener, records no report, and leaves
     * mLastLoadingContext unchanged.
     */
    void loadAd(Context context, String showPoint) {
        String finalUnitId = InterstialConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            if (listener != null) {
                listener.onAdLoadFailed(showPoint, "unknow", ISGAd.AD_LOAD_ERROR, "Get unitId failed");
            }
            return;
        }
        AdDataReportManager.getInstance().reportLoadAdAction("receivedload", AdType.INTERSTITIAL_AD, finalUnitId, null, null);
        // The context is stored only after the unit id check passes, so a failed load keeps the
        // previous context for showAd.
        this.mLastLoadingContext = context;
        // These are independent if blocks, so each flagged network loads the same unit id.
        if (InterstialConfig.isAdmob()) {
            AdmobPlugin.getInstance().loadInterstitialAd(context, finalUnitId);
        }
        if (InterstialConfig.isVungle()) {
            VungleApi.getInstance().loadInterstitialAd(finalUnitId);
        }
        if (InterstialConfig.isIronSource()) {
            IronSourceApi.getInstance().loadInterstitial();
        }
        if (InterstialConfig.isUnityAds()) {
            UnityAdsApi.getInstance().loadAd(finalUnitId);
        }
        if (InterstialConfig.isFbAd()) {
            FbAudienceApi.getInstance().loadInterstitialAd(context, finalUnitId);
        }
        if (InterstialConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().loadInterstitialAd(context, finalUnitId);
        }
    }

    void showAd(String showPoint) {
        String finalUnitId = InterstialConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            if (listener != null) {
                listener.onAdShowFailed(showPoint, "unkonw", "no finalUnitId");
            }
            // The failure is reported under the show point because no unit id was found.
            AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.INTERSTITIAL_AD, showPoint, BuildMessageUtils.buildErrorReason(ISGAd.AD_SHOW_ERROR, "获取广告单元ID出错"));
            return;
        }
        AdDataReportManager.getInstance().reportShowAdAction("ReceivedRrequest", AdType.INTERSTITIAL_AD, finalUnitId, null);
        if (InterstialConfig.isAdmob()) {
            AdmobPluginApi.getInstance().showInterstitialAd(mLastLoadingContext, finalUnitId);
        }
        if (InterstialConfig.isVungle()) {
            VungleApi.getInstance().showInterstitialAd(finalUnitId);
        }
        if (InterstialConfig.isIronSource()) {
            IronSourceApi.getInstance().showInterstitial(finalUnitId);
        }
        if (InterstialConfig.isUnityAds()) {
            // This cast throws ClassCastException unless the context last given to loadAd is an
            // Activity.
            UnityAdsApi.getInstance().showAd((Activity) mLastLoadingContext, finalUnitId);
        }
        if (InterstialConfig.isFbAd()) {
            FbAudienceApi.getInstance().showInterstitialAd();
        }
        if (InterstialConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().showInterstitialAd(mLastLoadingContext);
        }
    }

    private KSInterstitialAd() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * once.
     */
    private static class SingleHelper {
        private static KSInterstitialAd INSTANCE = new KSInterstitialAd();
    }
}
