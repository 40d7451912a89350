/*
 * Sends banner requests for a show point to whichever ad networks BannerConfig selects. Each entry
 * point first gets a unit id from BannerConfig.getUnitId. When that id is empty it stops early,
 * logging and telling the stored listener where it can. loadAd and showAd record a report event
 * and then call every network whose flag is set, while isReady asks only the first matching one.
 */
package com.velberia.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velberia.ads.inner.BannerConfig;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.velberia.ads.utils.BuildMessageUtils;
import com.velberia.plugin.ads.VunglePlugin;
import com.welrevio.client.api.ISGAd;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

public class KSBannerAd {

    /**
     * Null until setBannerCallback runs; the early-failure paths check for null and then only log.
     */
    private IAdShowListener listener = null;

    public static KSBannerAd getInstance() {
        return KSBannerAdHelper.INSTANCE;
    }

    /**
     * The same listener goes to six wrappers. UnityAdsApi.setAdListener is also called by the
     * interstitial and reward paths on the same Unity plugin, so whichever of them ran last
     * receives Unity events.
     */
    void setBannerCallback(IAdShowListener listener) {
        this.listener = listener;
        AdmobPluginApi.getInstance().setBannerListener(listener);
        VungleApi.getInstance().setBannerCallback(listener);
        IronSourceApi.getInstance().setBannerListener(listener);
        UnityAdsApi.getInstance().setAdListener(listener);
        ApplovinPluginApi.getInstance().setBannerAdCallback(listener);
        FbAudienceApi.getInstance().setBannerCallback(listener);
    }

    /**
     * The else-if chain stops at the first set flag, in the order Admob, Vungle, Unity Ads. When
     * none of those three is set, true is returned without asking any network; for example, an
     * IronSource-only config reports ready.
     */
    boolean isReady(String showPoint) {
        String finalUnitId = BannerConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            SGLog.e("Get unitId failed.");
            return false;
        }
        if (BannerConfig.isAdmob()) {
            return AdmobPluginApi.getInstance().isInterstitialReady(finalUnitId);
        } else if (BannerConfig.isVungle()) {
            return VunglePlugin.isBannerReady(finalUnitId);
        } else if (BannerConfig.isUnityAds()) {
            return UnityAdsApi.getInstance().isReady(finalUnitId);
        }
        return true;
    }

    /**
     * An empty unit id fails through onAdLoadFailed with the network name "unknow" and records no
     * report event.
     */
    void loadAd(Activity activity, String showPoint) {
        String finalUnitId = BannerConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            SGLog.e("Get unitId failed.");
            if (listener != null) {
                listener.onAdLoadFailed(showPoint, "unknow", ISGAd.AD_LOAD_ERROR, "Get unitId failed");
            }
            return;
        }
        AdDataReportManager.getInstance().reportLoadAdAction("receivedload", AdType.BANNER_AD, finalUnitId, null, null);
        // These are independent if blocks, not else-if, so if BannerConfig flags two networks,
        // both load the same unit id.
        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().loadBannerAd(activity, finalUnitId);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().loadBannerAd(finalUnitId);
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().loadBanner(activity, finalUnitId);
        }

        if (BannerConfig.isUnityAds()) {
            UnityAdsApi.getInstance().loadAd(finalUnitId);
        }

        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().loadBannerAd(activity, finalUnitId);
        }
        if (BannerConfig.isFbAd()) {
            FbAudienceApi.getInstance().loadBannerAd(activity, finalUnitId);
        }

    }

    /**
     * gameLayout may be null; the Vungle wrapper then builds its own container.
     */
    void showAd(Activity activity, String showPoint, int gravity, ViewGroup gameLayout) {
        String finalUnitId = BannerConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            SGLog.e("Get unitId failed.");
            if (listener != null) {
                listener.onAdShowFailed(showPoint, "unknow", "finalUnitId is null");
            }
            // The failure report carries the show point because no unit id exists; the success
            // report below carries the unit id.
            AdDataReportManager.getInstance().reportShowAdAction("ShowFail", AdType.BANNER_AD, showPoint, BuildMessageUtils.buildErrorReason(ISGAd.AD_SHOW_ERROR, "获取广告单元ID出错"));
            return;
        }
        AdDataReportManager.getInstance().reportShowAdAction("ReceivedRrequest", AdType.BANNER_AD, finalUnitId, null);
        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().showBannerAd(activity, finalUnitId, gravity, gameLayout);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().showBannerAd(activity, finalUnitId, gravity, gameLayout);
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().showBanner(activity, finalUnitId, gravity, gameLayout);
        }
        if (BannerConfig.isUnityAds()) {
            UnityAdsApi.getInstance().showAd(activity, finalUnitId);
        }
        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().showBannerAd(activity, finalUnitId, gravity, gameLayout);
        }
        if (BannerConfig.isFbAd()) {
            FbAudienceApi.getInstance().showBannerAd(activity, gravity, gameLayout);
        }
    }

    /**
     * Hiding needs a unit id, even though the Vungle, Unity Ads, Applovin and Facebook calls don't
     * take it. With an empty id nothing is hidden and no listener is told.
     */
    void hideBanner(String showPoint) {
        String finalUnitId = BannerConfig.getUnitId(showPoint);
        if (TextUtils.isEmpty(finalUnitId)) {
            SGLog.e("Get unitId failed.");
            return;
        }
        if (BannerConfig.isAdmob()) {
            AdmobPluginApi.getInstance().hideBanner(finalUnitId);
        }
        if (BannerConfig.isVungle()) {
            VungleApi.getInstance().hideBanner();
        }
        if (BannerConfig.isIronSource()) {
            IronSourceApi.getInstance().hideBanner(finalUnitId);
        }
        if (BannerConfig.isUnityAds()) {
            UnityAdsApi.getInstance().hideBanner();
        }
        if (BannerConfig.isApplovin()) {
            ApplovinPluginApi.getInstance().hideBanner();
        }
        if (BannerConfig.isFbAd()) {
            FbAudienceApi.getInstance().hideBanner();
        }
    }

    private KSBannerAd() {
    }

    /**
     * INSTANCE is built when getInstance first loads this holder class, and JVM class
     * initialization runs that only once, even when the first calls happen at the same time.
     */
    private static class KSBannerAdHelper {
        private static KSBannerAd INSTANCE = new KSBannerAd();
    }
}
