/*
 * Passes every call through to the shared ApplovinPlugin object, with no checks or state of its
 * own. A holder class creates the instance lazily on the first getInstance call. The banner and
 * interstitial show listeners are set ahead of time through setters. The rewarded show listener
 * instead travels with each showRewardAd call, and the load listener with loadRewardAd.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velberia.plugin.ads.ApplovinPlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class ApplovinPluginApi {

    /**
     * 获取单例
     */
    public static ApplovinPluginApi getInstance() {
        // Reading ApplovinPluginApiHelper.INSTANCE triggers that holder's class initialization,
        // which the JVM runs once and thread-safely, so the object is created on first use.
        return ApplovinPluginApiHelper.INSTANCE;
    }

    private static final String TAG = "ApplovinPluginApi";

    private static class ApplovinPluginApiHelper {

        private static final ApplovinPluginApi INSTANCE = new ApplovinPluginApi();
    }



    /**
     * 隐藏横幅广告
     */
    public void hideBanner() {
       ApplovinPlugin.getInstance().hideBanner();
    }

    /**
     * 初始化 Applovin
     *
     * @param context 上下文Context （ Activity 或者 Application类型）
     * @param key 初始化Applovin SDK 的Key
     */
    public void initApplovin(Context context,String key) {
        ApplovinPlugin.getInstance().initApplovin(context,key);
    }


    /**
     * 插屏广告是否准备好，广告准备好后可以显示广告
     *
     * @return 是否准备好
     */
    public boolean isInterstitialReady(String unit) {
      return   ApplovinPlugin.getInstance().isInterstitialReady(unit);
    }

    /**
     * Rewarded 广告是否准备好，广告准备好后可以显示广告
     */
    public boolean isRewardAdReady(String unit) {
      return   ApplovinPlugin.getInstance().isRewardAdReady(unit);
    }

    /**
     * 加载横幅广告
     */
    public void loadBannerAd(Activity activity,String placeId) {
        ApplovinPlugin.getInstance().loadBannerAd(activity,placeId);
    }

    /**
     * 加载插屏广告/全屏广告
     */
    public void loadInterstitialAd(Context context,String unitId) {
        ApplovinPlugin.getInstance().loadInterstitialAd(context,unitId);
    }

    /**
     * 加载激励广告广告
     *
     * @param listener 广告加载的回调
     */
    public void loadRewardAd(Context context,String unit, IAdLoadListener listener) {
        // The load listener is passed along with the request; this class keeps no reference to it.
        ApplovinPlugin.getInstance().loadRewardAd(context,unit,listener);
    }

    /**
     * 横幅广告回调
     *
     * @param adShowListener 广告加载/播放的回调
     */
    public void setBannerAdCallback(IAdShowListener adShowListener) {
        ApplovinPlugin.getInstance().setBannerAdCallback(adShowListener);
    }

    /**
     * 插屏广告回调
     *
     * @param adShowListener 加载/播放回调的接口
     */
    public void setInterstitialListener(IAdShowListener adShowListener) {
        ApplovinPlugin.getInstance().setInterstitialListener(adShowListener);
    }

    /**
     * 显示横幅广告
     *
     * @param position 显示横幅广告的位置，指的是 Gravity，如
     *  {@link android.view.Gravity#BOTTOM}等
     * @param layout 显示横幅广告的布局
     */
    public void showBannerAd(Activity activity,String unit,int position, ViewGroup layout) {
         // position is a Gravity value and layout is the container; both go to the plugin as
         // given.
         ApplovinPlugin.getInstance().showBannerAd(activity,unit,position,layout);
    }

    /**
     * 显示全屏广告/插屏广告
     */
    public void showInterstitialAd(Context context) {
        // Takes no unit ID, unlike isInterstitialReady, so the plugin decides which loaded
        // interstitial is shown.
        ApplovinPlugin.getInstance().showInterstitialAd(context);
    }

    /**
     * 显示激励广告/半屏广告
     *
     * @param listener 播放回调的接口
     */
    public void showRewardAd(Context context, IAdShowListener listener) {
        // The show listener is supplied on each call rather than through a setter; this class has
        // no rewarded listener setter.
        ApplovinPlugin.getInstance().showRewardAd(context,listener);
    }
}
