/*
 * Starts ad platform SDKs from ad configuration. initAdInfoConfig first applies any cached
 * AdconfigInfo, then may request a fresh one through AdInfoUtil. Each config is handed to the
 * three layout config classes, and its sources are started through initAllAd. Three static flags
 * decide whether a request is sent and whether a response starts the SDKs again. initAllAd picks
 * the platform wrappers by suffix of each source name; context-level ones start every time, and
 * activity-level ones start only when the context is an Activity.
 */
package com.velberia.ads.inner;

import android.app.Activity;
import android.content.Context;

import com.velberia.ads.AdmobPluginApi;
import com.velberia.ads.ApplovinPluginApi;
import com.velberia.ads.FbAudienceApi;
import com.velberia.ads.IronSourceApi;
import com.velberia.ads.UnityAdsApi;
import com.velberia.ads.VungleApi;
import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.utils.AdInfoUtil;
import com.welrevio.client.api.utils.SGLog;

import java.util.Map;

public class AdManager {

	private static final String TAG = "AdManager";
	/**
	 * Stays true until the first successful response that carries a config has started the SDKs.
	 */
	private static boolean isInitRequest = true;
	/**
	 * Set before the request goes out, so a later call sends no new request once a cached config
	 * has also been found.
	 */
	private static boolean isRequested = false;
	/**
	 * Stays true until some call finds a cached config. While it is true, every call sends a
	 * request and every successful response starts the SDKs again.
	 */
	private static boolean isFirst = true;
	/**
	 * 获取广告参数配置
	 */
	public static void initAdInfoConfig(final Context context) {
		try {
			AdconfigInfo adconfigInfo = AdConfig.getAdConfigInfo(context);
			if (adconfigInfo != null) {
				isFirst = false;
				setAdvertise(adconfigInfo);
				initAllAd(adconfigInfo, context);
			}

			// Trace: with a cached config on the first call, isFirst turns false but isRequested
			// is still false, so exactly one request is sent and a second call skips it. With no
			// cache at all, isFirst stays true and every call sends a new request.
			if (!isRequested || isFirst) {
				isRequested = true;
				AdInfoUtil.getAdConfigInfo(context, new GetAdInfoCallback() {

					@Override
					public void onAdConfigInfo(int resCode, AdconfigInfo adconfigInfo) {
						if (resCode == 0) {
							if (adconfigInfo != null) {
								setAdvertise(adconfigInfo);
								// The first successful response always starts the SDKs, even if
								// the cached config already did. Later responses start them again
								// only while no cached config has been found. A response with code
								// 0 but a null config does nothing.
								if (isInitRequest || isFirst) {
									isInitRequest = false;
									initAllAd(adconfigInfo, context);
								}
							}
						} else {
							SGLog.e("Get Ad configinfo error with " + resCode);
						}
					}
				});
			}
		} catch (NullPointerException e) {
            e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**********************************************************************************
	 * 私有方法
	 **********************************************************************************/

	/**
	 * 设置各布局的广告配置
	 */
	private static void setAdvertise(AdconfigInfo advInfo) {
		// Null sections are passed on as they are, which clears that layout's stored info.
		BannerConfig.setAdvertiseInfo(advInfo.getBanner());
		RewardConfig.setAdvertiseInfo(advInfo.getExcitation());
		InterstialConfig.setAdvertiseInfo(advInfo.getScreen());
	}

	private static void initAdWithActivity(AdconfigInfo adconfigInfo, Activity activity) {
		if (adconfigInfo != null) {
			AdconfigInfo.BannerBean banner = adconfigInfo.getBanner();
			String bannerAcc = banner.getAccount().get(AdConfig.AD_SOURCE_ACCID);
			String bannerSource = banner.getSource();
			initWithActivity(activity, bannerAcc, bannerSource);

			AdconfigInfo.ExcitationBean excitation = adconfigInfo.getExcitation();
			String rewardSource = excitation.getSource();
			if (!rewardSource.endsWith(bannerSource)) {
				initWithActivity(
						activity,
						excitation.getAccount().get(AdConfig.AD_SOURCE_ACCID),
						rewardSource);
			}

			AdconfigInfo.ScreenBean screen = adconfigInfo.getScreen();
			String screenSource = screen.getSource();
			if (!bannerSource.endsWith(screenSource)
					&& !rewardSource.endsWith(screenSource)) {
				initWithActivity(
						activity,
						screen.getAccount().get(AdConfig.AD_SOURCE_ACCID),
						screenSource);
			}
		}
	}

	private static void initAd(AdconfigInfo adconfigInfo, Context context) {
		if (adconfigInfo != null && context != null) {
			AdconfigInfo.BannerBean banner = adconfigInfo.getBanner();
			String bannerAcc = banner.getAccount().get(AdConfig.AD_SOURCE_ACCID);
			String bannerSource = banner.getSource();
			initWithContext(context, bannerAcc, bannerSource);

			AdconfigInfo.ExcitationBean excitation = adconfigInfo.getExcitation();
			String rewardSource = excitation.getSource();
			if (!rewardSource.endsWith(bannerSource)) {
				initWithContext(
						context,
						excitation.getAccount().get(AdConfig.AD_SOURCE_ACCID),
						rewardSource);
			}

			AdconfigInfo.ScreenBean screen = adconfigInfo.getScreen();
			String screenSource = screen.getSource();
			if (!bannerSource.endsWith(screenSource)
					&& !rewardSource.endsWith(screenSource)) {
				initWithContext(
						context,
						screen.getAccount().get(AdConfig.AD_SOURCE_ACCID),
						screenSource);
			}
		}
	}

	/**
	 * Each source and account pair from the shared map is started once per call. HashMap gives no
	 * fixed order, so SDKs may start in any order.
	 */
	private static void initAllAd(AdconfigInfo adconfigInfo, Context context) {
		Map<String, String> adSources = AdConfig.getAdSources(adconfigInfo);
		for (String key : adSources.keySet()) {
			String account = adSources.get(key);
			initWithContext(context, account, key);
			if (context instanceof Activity) {
				initWithActivity((Activity) context, account, key);
			}
		}
	}

	/**
	 * The suffix checks are independent ifs, so a source matching both constants starts both SDKs;
	 * a source matching neither does nothing here.
	 */
	private static void initWithActivity(final Activity activity,
			String account, String source) {
		if (source.endsWith(PluginConst.PLUGIN_IS)) {
			IronSourceApi.getInstance().initIronsource(activity, account);
		}
		if (source.endsWith(PluginConst.PLUGIN_UNITYADS)) {
			UnityAdsApi.getInstance().init(activity, account);
		}
	}
	
	private static void initWithContext(final Context context, 
			String account, String source) {
		// Before the SDK starts, this branch also calls AdInfoUtil.getAdConfig with the same
		// context.
		if (source.endsWith(PluginConst.PLUGIN_ADMOB)) {
			AdInfoUtil.getAdConfig(context);
			AdmobPluginApi.getInstance().initAdmob(context, account);
		}
		if (source.endsWith(PluginConst.PLUGIN_APPLOVIN)) {
			ApplovinPluginApi.getInstance().initApplovin(context, account);
		}
		if (source.endsWith(PluginConst.PLUGIN_VUNGLE)) {
			VungleApi.getInstance().initVungle(context, account);
		}
		// This SDK starts without the account value.
		if (source.endsWith(PluginConst.PLUGIN_ADFB)) {
			FbAudienceApi.getInstance().initFbAudience(context);
		}
	}



}
