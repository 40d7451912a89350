/*
 * Forwards banner, interstitial, rewarded and lifecycle calls to one IronSourcePlugin object,
 * captured when the singleton is built. Rewarded video has no separate load request here.
 * loadRewardAd installs an adapter that turns the plugin's load events into IAdLoadListener calls,
 * and showReward later puts the caller's show listener in that place. Whichever of the two ran
 * last is the listener the plugin holds.
 */
package com.velberia.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.velberia.ads.inner.PluginConst;
import com.velberia.plugin.ads.IronSourcePlugin;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;

/**
 * Wraps one IronSourcePlugin instance. It keeps a single rewarded listener slot that loadRewardAd
 * and showReward both overwrite.
 */
public class IronSourceApi {

    /**
     * Set once in the constructor from IronSourcePlugin.getInstance and never reassigned, so every
     * method talks to the same plugin object.
     */
    private IronSourcePlugin ironSource;

    private static final String TAG = "IronSourceApi";

    public static IronSourceApi getInstance() {
        return ISHelper.INSTANCE;
    }

    private IronSourceApi() {
        ironSource = IronSourcePlugin.getInstance();
    }

    private static class ISHelper {

        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static IronSourceApi INSTANCE = new IronSourceApi();
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBanner(String unitId) {
       ironSource.hideBanner(unitId);
    }

    /**
     * 初始化 IronSource
     *
     * @param data 初始化IronSource
     */
    public void initIronsource(Activity context, String data) {
        ironSource.initIronSource(context,data);
    }

    /**
     * 插屏广告是否准备好，广告准备好后可以显示广告
     *
     * @return 是否准备好
     */
    public boolean isInterstitialReady() {
      // Takes no unit, while showInterstitial does; the answer is whatever the plugin reports.
      return   ironSource.isInterstitialReady();
    }

    /**
     * Reward 广告是否准备好，广告准备好后可以显示广告
     */
    public boolean isRewardReady() {
      return   ironSource.isRewardedVideoReady();
    }

    /**
     * 加载BANNER广告
     */
    public void loadBanner(Activity activity,String mBannerPlaceId) {
        ironSource.loadBanner(activity,mBannerPlaceId);
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitial() {
        ironSource.loadInterstitial();
    }

    /**
     * 设置 RewardVideo 广告的加载回调
     */
    public void loadRewardAd(final IAdLoadListener loadListener) {
        // No load request is sent from here. The adapter only routes load success and failure to
        // loadListener, with PluginConst.PLUGIN_IS as the second argument.
        setRewardListener(new IAdShowListener() {
            @Override
            public void onAdLoadFailed(String s, String s1, int i,
                    String s2) {
                SGLog.i("reward onAdLoadFailed" + i);
                if (loadListener != null){
                    // Only the numeric code i is passed on; the three string arguments are
                    // dropped.
                    loadListener.onAdFailedToLoad(i, PluginConst.PLUGIN_IS);
                }
            }
            @Override
            public void onAdLoaded(String s, String s1) {
                SGLog.i("reward onAdLoaded");
                if (loadListener != null){
                    loadListener.onAdLoaded(PluginConst.PLUGIN_IS);
                }
            }
            // While this adapter is installed, reward, show, click and close events are ignored,
            // so showReward has to replace it before those reach a caller.
            @Override
            public void onAdHadRewared(String s, String s1, String s2) {

            }
            @Override
            public void onAdClosed(String s, String s1) {
            }
            @Override
            public void onAdShown(String s, String s1) {
            }
            @Override
            public void onAdClicked(String s, String s1) {
            }
            @Override
            public void onAdLeftApplication(String s, String s1) {
            }
            @Override
            public void onAdShowFailed(String s, String s1, String s2) {
            }
        });
    }

    /**
     * 当 activity 的 onDestroy 时调用
     */
    void onDestroy() {
        // Package-private; KSAdsApiCore.onDestroy in this package calls it.
        ironSource.onDestroy();
    }

    /**
     * 当 activity 的 onPause 时调用
     */
    public void onPause(Activity activity) {
        // KSAdsApiCore forwards here only when AdConfig.isIronSource() is true.
        ironSource.onPause(activity);
    }

    /**
     * 当 activity 的 onResume 时调用
     */
    public void onResume(Activity activity) {
        ironSource.onResume(activity);
    }

    /**
     * banner广告回调
     */
    public void setBannerListener(IAdShowListener listener) {
        ironSource.setBannerListener(listener);
    }

    /**
     * 插屏广告回调
     *
     * @param listener 加载/播放回调的接口
     */
    public void setInterstitialListener(IAdShowListener listener) {
        ironSource.setInterstitialListener(listener);
    }

    /**
     * rewardVideo 广告回调
     */
    public void setRewardListener(IAdShowListener listener) {
        ironSource.setRewardListener(listener);
    }

    /**
     * 显示横幅广告
     *
     * @param position 显示横幅广告的位置，指的是 Gravity，如
     *   {@link android.view.Gravity#BOTTOM}等
     * @param layout 显示横幅广告的布局
     */
    public void showBanner(Activity activity,String unit,int position, ViewGroup layout) {
         ironSource.showBanner(activity,unit,position,layout);
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(String unitId) {
        ironSource.showInterstitial(unitId);
    }

    /**
     * 显示激励广告/半屏广告
     */
    public void showReward(String unitId,IAdShowListener showListener) {
        // The listener is set before showReward, so it is in place for events raised during the
        // show. It also replaces any loadRewardAd adapter, so later load results go to
        // showListener.
        setRewardListener(showListener);
        ironSource.showReward(unitId);
    }
}
