/*
 * Gets a unit id for a reward show point through RewardConfig and forwards load, readiness and
 * show calls to the configured networks. Load results go to a per-call IAdLoadListener, while show
 * events go to the listener stored by setRewardCallback. Only Admob receives that show listener at
 * registration; the other networks are handed it on each load or show call.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.inner.RewardConfig;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.velberia.ads.utils.BuildMessageUtils;
import com.welrevio.client.api.ISGAd;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class KSRewardAd {

    /**
     * Null until setRewardCallback runs; showAd passes it on unchecked, so a show before
     * registration hands null to the wrappers.
     */
    private IAdShowListener mShowListener;

    public static KSRewardAd getInstance() {
        return SingleHelper.INSTANCE;
    }

    /**
     * Only Admob is registered here; the other networks receive mShowListener when loadAd or
     * showAd runs.
     */
    void setRewardCallback(IAdShowListener showListener) {
        this.mShowListener = showListener;
        AdmobPluginApi.getInstance().setRewardAdShowListener(showListener);
    }

    /**
     * The first configured network wins, in the order Admob, Vungle, IronSource, Unity Ads,
     * Facebook, Applovin; with no flag set the result is false.
     */
    boolean isReady(String showPoint) {
        String finalUnitId = RewardConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            return false;
        }
        if (RewardConfig.isAdmob()) {
            return AdmobPluginApi.getInstance().isRewardedReady(finalUnitId);
        } else if (RewardConfig.isVungle()) {
            return VungleApi.getInstance().isAdReady(finalUnitId);
        } else if (RewardConfig.isIronSource()) {
            return IronSourceApi.getInstance().isRewardReady();
        } else if (RewardConfig.isUnityAds()) {
            return UnityAdsApi.getInstance().isReady(finalUnitId);
        } else if (RewardConfig.isFbAd()) {
            return FbAudienceApi.getInstance().isRewardedReady();
        } else if (RewardConfig.isApplovin()) {
            return ApplovinPluginApi.getInstance().isRewardAdReady(finalUnitId);
        }
        return false;
    }

    /**
     * With an empty unit id, the per-call listener gets AD_LOAD_ERROR with "unknow" and no report
     * event is recorded.
     */
    void loadAd(Context context, String showPoint, IAdLoadListener listener) {
        String finalUnitId = RewardConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            if (listener != null) {
                listener.onAdFailedToLoad(ISGAd.AD_LOAD_ERROR, "unknow");
            }
            return;
        }
        AdDataReportManager.getInstance().reportLoadAdAction("receivedload", AdType.REWARD_AD, finalUnitId, null, null);
        if (RewardConfig.isAdmob()) {
            AdmobPluginApi.getInstance().loadRewardedAd(context, finalUnitId, listener);
        }
        if (RewardConfig.isVungle()) {
            VungleApi.getInstance().loadRewardAd(finalUnitId, listener);
        }
        if (RewardConfig.isIronSource()) {
            IronSourceApi.getInstance().loadRewardAd(listener);
        }
        if (RewardConfig.isUnityAds()) {
            // Unity's wrapper installs a listener that forwards only load results, replacing any
            // show listener on the Unity plugin.
            UnityAdsApi.getInstance().loadRewardAd(finalUnitId, listener);
        }
        if (RewardConfig.isFbAd()) {
            // The Facebook path does not use the listener argument; it registers the stored show
            // listener before loading.
            FbAudienceApi.getInstance().setRewardedCallback(mShowListener);
            FbAudienceApi.getInstance().loadRewardAd(context, finalUnitId);
        }
        if (RewardConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().loadRewardAd(context, finalUnitId, listener);
        }
    }

    void showAd(Context context, String showPoint) {
        String finalUnitId = RewardConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            if (mShowListener != null) {
                mShowListener.onAdShowFailed(showPoint, "unkonw", "finalUnitId is null");
            }
            AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.REWARD_AD, showPoint, BuildMessageUtils.buildErrorReason(ISGAd.AD_SHOW_ERROR, "获取广告单元ID出错"));
            return;
        }
        AdDataReportManager.getInstance().reportShowAdAction("ReceivedRrequest", AdType.REWARD_AD, finalUnitId, null);
        if (RewardConfig.isAdmob()) {
            AdmobPluginApi.getInstance().showRewardedAd(context, finalUnitId);
        }
        if (RewardConfig.isVungle()) {
            VungleApi.getInstance().showRewardAd(finalUnitId, mShowListener);
        }
        if (RewardConfig.isIronSource()) {
            IronSourceApi.getInstance().showReward(finalUnitId, mShowListener);
        }
        if (RewardConfig.isUnityAds()) {
            // Registering the show listener again replaces the load-only listener that
            // loadRewardAd installed, so Unity show, close and reward events reach mShowListener.
            UnityAdsApi.getInstance().setAdListener(mShowListener);
            // When Unity Ads is configured, the context passed to showAd must be an Activity, or
            // this cast throws.
            UnityAdsApi.getInstance().showAd((Activity) context, finalUnitId);
        }
        if (RewardConfig.isFbAd()) {
            FbAudienceApi.getInstance().setRewardedCallback(mShowListener);
            FbAudienceApi.getInstance().showRewardAd();
        }
        if (RewardConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().showRewardAd(context, mShowListener);
        }
    }
    private KSRewardAd() {
    }

    /**
     * The holder class defers creating the single instance until getInstance is first called.
     */
    private static class SingleHelper {
        private static KSRewardAd INSTANCE = new KSRewardAd();
    }
}
