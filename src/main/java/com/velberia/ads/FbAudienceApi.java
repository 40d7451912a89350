/*
 * Puts the static methods of FbAudiencePlugin behind a lazily created singleton, so callers work
 * through an object even though the plugin has no instance. Readiness and show calls take no
 * placement ID, and the load methods take no listener; callbacks are registered through the three
 * setters instead. The only logic of its own is in showBannerAd, which builds and attaches a
 * banner container when none is given.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.ads.utils.PhoneUtils;
import com.velberia.plugin.ads.FbAudiencePlugin;
import com.welrevio.client.api.callback.IAdShowListener;

public class FbAudienceApi {
    private static final String TAG = "FbAudienceApi";

    /**
     * 获取单例
     */
    public static FbAudienceApi getInstance() {
        return FbAudienceHelper.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE is the only object.
     */
    private FbAudienceApi() {
    }

    private static class FbAudienceHelper {

        /**
         * Created when FbAudienceHelper is first initialized, which happens on the first
         * getInstance call.
         */
        private static FbAudienceApi INSTANCE = new FbAudienceApi();
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBanner() {
       FbAudiencePlugin.hideBanner();
    }

    /**
     * 初始化 FbAudience
     *
     * @param context Application 或者 Activity 对象
     */
    public void initFbAudience(Context context) {
        FbAudiencePlugin.init(context);
    }


    /**
     * 插屏广告是否准备好，广告准备好后可以显示广告
     *
     * @return 是否准备好
     */
    public boolean isInterstitialReady() {
        return FbAudiencePlugin.isInterstitialReady();
    }

    /**
     * Rewarded 广告是否准备好，广告准备好后可以显示广告
     */
    public boolean isRewardedReady() {
        return FbAudiencePlugin.isRewardedReady();
    }

    /**
     * 加载横幅广告
     */
    public void loadBannerAd(Context context,String placeId) {
        FbAudiencePlugin.loadBannerAd(context,placeId);
    }

    /**
     * 加载插屏广告/全屏广告
     */
    public void loadInterstitialAd(Context context,String placeId) {
        FbAudiencePlugin.loadInterstitialAd(context,placeId);
    }

    /**
     * 加载激励广告广告
     */
    public void loadRewardAd(Context context,String placeId) {
        FbAudiencePlugin.loadRewardAd(context,placeId);
    }

    /**
     * 当 activity 的 onDestroy 时调用
     */
    public void onDestroy() {
        FbAudiencePlugin.onDestroy();
    }

    /**
     * 横幅广告回调
     */
    public void setBannerCallback(IAdShowListener listener) {
        FbAudiencePlugin.setBannerListener(listener);
    }

    /**
     * 插屏广告回调
     *
     * @param listener 加载/播放回调的接口
     */
    public void setInterstitialCallback(IAdShowListener listener) {
        FbAudiencePlugin.setInterstitialListener(listener);
    }

    /**
     * 激励广告回调
     *
     * @param listener 加载/播放回调的接口
     */
    public void setRewardedCallback(IAdShowListener listener) {
        FbAudiencePlugin.setRewardedListener(listener);
    }

    /**
     * 显示横幅广告
     *
     * @param layoutPosition 显示横幅广告的位置，指的是 Gravity
     * @param layout 显示横幅广告的布局，传空时会自动创建 320*50 dp 的布局
     */
    public void showBannerAd(Activity context,int layoutPosition, ViewGroup layout) {
        // A null layout gets a new FrameLayout sized 320 by 50, with both values run through
        // PhoneUtils.dip2px because LayoutParams sizes are in pixels. A non-null layout is used as
        // given, with no sizing or placement.
        if (layout == null){
            layout = new FrameLayout(context);

            int width = PhoneUtils.dip2px(context,  320f);

            int height  = PhoneUtils.dip2px(context, 50f);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            // layoutPosition becomes the FrameLayout gravity; for example, Gravity.BOTTOM keeps
            // the bar at the bottom of the content area.
            layoutParams.gravity = layoutPosition;
            // addContentView places the container on top of the existing content, and each call
            // with a null layout adds one more container.
            context.addContentView(layout,layoutParams);
        }
        FbAudiencePlugin.showBannerAd(layout);
    }

    /**
     * 显示全屏广告/插屏广告
     */
    public void showInterstitialAd() {
        FbAudiencePlugin.showInterstitialAd();
    }

    /**
     * 显示激励广告/半屏广告
     */
    public void showRewardAd() {
        FbAudiencePlugin.showRewardedAd();
    }
}
