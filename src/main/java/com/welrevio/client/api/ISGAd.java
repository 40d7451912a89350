/*
 * Declares the ad contract for three ad kinds: rewarded, interstitial and banner. Callers set a
 * show listener per kind, preload with a load call, check the matching ready method, then show.
 * Banners are placed into a caller-supplied container with a gravity and hidden by ad id.
 * Deprecated overloads remain beside their replacements, which add a Context or Activity.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

import java.util.List;

/**
 * 广告接口
 * <p>
 * 通过调用loadXXX的函数来预加载广告；
 * 通过isXXXReady的函数来检测广告加载情况；
 * 调用showXXXAd来显示广告，回调中会告知广告展示情况。
 */
public interface ISGAd {
    @Deprecated
    public static final int AD_LoAD_ERROR = -100001;
    /**
     * Has the same value as the deprecated constant, so a comparison against either name matches
     * the same error.
     */
    public static final int AD_LOAD_ERROR = AD_LoAD_ERROR;
    public static final int AD_SHOW_ERROR = -100002;

    /**
     * 广告是否已初始化
     */
    public boolean isAdInit();

    // 通用接口
    // 设置测试设备列表
    public void setDevice(final List<String> list);

    // 设置广告回调
    public void setRewardAdCallback(IAdShowListener callback);

    public void setIntersitalAdCallback(IAdShowListener callback);

    public void setBannerAdCallback(IAdShowListener callback);

    // 预加载广告
    public void loadRewardAd(final Context activity, final String adId);

    /**
     * The deprecated overload takes its load listener per call; the two-argument form takes none.
     */
    @Deprecated
    public void loadRewardAd(final Context activity, final String adId,
                             final IAdLoadListener callback);

    public void loadIntersitalAd(final Context activity, final String adId);

    public void loadBannerAd(final Activity activity, final String adId);

    // 检测广告状态
    public boolean isIntersitalAdReady(Object... args);

    /**
     * The ready checks take untyped varargs, so this interface does not fix what an implementation
     * reads from args.
     */
    public boolean isBannerAdReady(Object... args);

    public boolean isRewardAdReady(Object... args);

    // 展示广告
    public void showRewardAd(final Context activity, final String adId);

    /**
     * The deprecated form takes no Context; the overload below adds one.
     */
    @Deprecated
    public void showIntersitalAd(final String adId);

    public void showIntersitalAd(final Context activity, final String adId);

    /**
     * gravity and adContainer decide where the banner is placed; hideBanner later removes it by ad
     * id.
     */
    public void showBannerAd(final Activity activity, final String adId, final int gravity, final ViewGroup adContainer);

    /**
     * The deprecated form takes no Activity; the overload below adds one.
     */
    @Deprecated
    public void hideBanner(final String adId);

    public void hideBanner(final Activity activity, final String adId);

}
