/*
 * Forwards every call unchanged to the shared AdmobPlugin object, keeping no state and adding no
 * checks of its own. The one AdmobPluginApi object is built when the class is initialized, and
 * getInstance hands it out. Readiness results come straight back from the plugin. Of the load
 * calls, only the rewarded one takes a listener.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velberia.plugin.ads.AdmobPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class AdmobPluginApi {

    private static AdmobPluginApi INSTANCE = new AdmobPluginApi();

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private AdmobPluginApi() {
    }

    public static AdmobPluginApi getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private: code outside com.velberia.ads can only init and load. Hiding, showing,
     * readiness checks and listener setup go through classes in this package.
     */
    void hideBanner(String unitid) {
        AdmobPlugin.getInstance().hideBanner(unitid);
    }

    public void initAdmob(Context context, String appID) {
        AdmobPlugin.getInstance().initAdmob(context, appID);
    }

    /**
     * Returns whatever AdmobPlugin.isInterstitialAdReady reports for this unit; nothing is cached
     * here.
     */
    boolean isInterstitialReady(String unitId) {
        return AdmobPlugin.getInstance().isInterstitialAdReady(unitId);
    }

    boolean isRewardedReady(String unitId) {
        return AdmobPlugin.getInstance().isRewardedAdReady(unitId);
    }

    public void loadBannerAd(Activity activity, String unitId) {
        AdmobPlugin.getInstance().loadBannerAd(activity, unitId);
    }

    public void loadInterstitialAd(Context context, String unitid) {
        AdmobPlugin.getInstance().loadInterstitialAd(context, unitid);
    }

    /**
     * This is the only load in this class that takes a listener, and the listener goes to the
     * plugin along with the request.
     */
    public void loadRewardedAd(Context context, String unitId,
            IAdLoadListener adLoadListener) {
        AdmobPlugin.getInstance().loadRewardedAd(context, unitId,
                adLoadListener);
    }


    /**
     * The listener is handed to the plugin's banner callback setter; the plugin decides which
     * banner events reach it.
     */
    void setBannerListener(IAdShowListener adShowListener) {
        AdmobPlugin.getInstance().setBannerAdCallback(adShowListener);
    }

    void setInterstitialAdCallback(IAdShowListener adShowListener) {
        AdmobPlugin.getInstance().setInterstitialAdCallback(adShowListener);
    }

    void setRewardAdShowListener(IAdShowListener adShowListener) {
        AdmobPlugin.getInstance().setRewardAdShowListener(adShowListener);
    }

    /**
     * position and viewGroup go to the plugin untouched; this class does not read them.
     */
    void showBannerAd(Activity activity, String unitId, int position,
            ViewGroup viewGroup) {
        AdmobPlugin.getInstance()
                .showBannerAd(activity, unitId, position, viewGroup);
    }

    void showInterstitialAd(Context context, String unitId) {
        AdmobPlugin.getInstance().showInterstitialAd(context, unitId);
    }

    void showRewardedAd(Context context, String unitId) {
        AdmobPlugin.getInstance().showRewardedAd(context, unitId);
    }
}
