/*
 * Persists and reads ad configuration through the SharedPrefsCache instance named ADCONFIG_FILE:
 * the full AdconfigInfo under one key, and each layout section under a key of its own. The source
 * getters read sections inside the full config, while the per-section getters read the separately
 * stored copies, so the two agree only when both are written. getAdSources folds the three
 * sections into a shared source-to-account map that AdManager uses to start platform SDKs. The
 * class also builds the config request URLs from a host that SGInfo can supply.
 */
package com.velberia.ads.inner;

import android.content.Context;
import android.text.TextUtils;

import app.cache.SharedPrefsCache;

import com.velberia.ads.bean.AdconfigInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 广告参数配置类 缓存的格式在{@link AdconfigInfo }
 * </p>
 */
public class AdConfig {
    /**
     * 广告配置缓存的 key
     */
    private static final String ADCONFIG_KEY = "sg_adconfig_key";
    /**
     * All four keys are passed with the same ADCONFIG_FILE name. Each setter and its getter must
     * use the same key and the same bean type, or the getter's cast fails.
     */
    private static final String INTERSTITIAL_ADCONFIG_KEY = "sg_interitail_adconfig_key";
    private static final String REWARD_ADCONFIG_KEY = "sg_reward_adconfig_key";
    private static final String BANNER_ADCONFIG_KEY = "sg_banner_adconfig_key";
    // 广告参数配置文件
    private static final String ADCONFIG_FILE = "sg_adconfig_info";
    // 广告配置对应的账号 key
    public final static String AD_SOURCE_ACCID = "APPID";
    // 默认地址
    private final static String EG_HOST_URL = "https://safeapi.sdk.example/v2/";
    /**
     * EG_HOST_URL and SG_HW_ADCONFIGURL are compile-time constants, so getAdConfigUrl sees their
     * values during static initialization even though SG_HW_ADCONFIGURL is declared further down.
     * The host is read once, at class load, so later changes to what SGInfo returns never reach
     * ADV_CONFIG or ADV_INFO_CONFIG.
     */
    private final static String EG_HOST_UOUT_URL = getAdConfigUrl() + "uout/";
    // 获取广告参数的地址
    public final static String ADV_CONFIG = EG_HOST_UOUT_URL + "ad/getAdConfig";
    // 获取指定渠道的广告配置参数
    public final static String ADV_INFO_CONFIG = EG_HOST_UOUT_URL + "ad/getAdSourceConfig";
    private static final String TAG = "AdConfig";
    // 广告源名称
    private static List<String> adSources = new ArrayList<>();
    // 广告源名称/账号
    private static Map<String, String> adSourcesAcc = new HashMap<>();
    private static final String SG_HW_ADCONFIGURL = "SgSafeApi";
    public static final String SG_HW_APPID = "SgAppId";
    
    /**
     * 获取广告配置信息
     */
    public static AdconfigInfo getAdConfigInfo(Context context) {
        // Null when nothing is under ADCONFIG_KEY. A stored value of another type makes the cast
        // throw ClassCastException.
        Object object = SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).get(ADCONFIG_KEY, null);
        if (object == null) {
            return null;
        } else {
            return ((AdconfigInfo) object);
        }
    }
    
    /**
     * Returns SGInfo's value for SG_HW_ADCONFIGURL, with EG_HOST_URL passed as the fallback. The
     * result is joined to "uout/" as is, so it must end with a slash to form a proper path.
     */
    private static String getAdConfigUrl() {
        return SGInfo.getValue(SG_HW_ADCONFIGURL, EG_HOST_URL);
    }
    
    /**
     * 获取Adconfig中所有的广告源和账号
     */
    static Map<String, String> getAdSources(AdconfigInfo adconfigInfo) {
        // A null config returns the shared map unchanged, which may still hold entries from
        // earlier calls, rather than an empty map.
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return adSourcesAcc;
        }
        // Sections are folded in the order banner, excitation, screen, so the same source with
        // different accounts keeps the last one. Example: banner and screen both name source S,
        // with accounts A and B; the map ends with S mapped to B.
        AdconfigInfo.BannerBean banner = adconfigInfo.getBanner();
        if (banner != null) {
            String source = banner.getSource();
            String acc = banner.getAccount().get(AD_SOURCE_ACCID);
            // A section is skipped when its source or its APPID account is empty or missing.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(acc)) {
                adSourcesAcc.put(source, acc);
            }
        }
        
        AdconfigInfo.ExcitationBean excitation = adconfigInfo.getExcitation();
        if (excitation != null) {
            String source = excitation.getSource();
            String acc = excitation.getAccount().get(AD_SOURCE_ACCID);
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(acc)) {
                adSourcesAcc.put(source, acc);
            }
        }
        
        AdconfigInfo.ScreenBean screen = adconfigInfo.getScreen();
        if (screen != null) {
            String source = screen.getSource();
            String acc = screen.getAccount().get(AD_SOURCE_ACCID);
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(acc)) {
                adSourcesAcc.put(source, acc);
            }
        }
        // Returns the static map itself, not a copy. Entries are added or overwritten but never
        // removed, so sources from earlier configs stay in it.
        return adSourcesAcc;
    }
    
    /**
     * Reads the copy written by setBannerAdInfo and returns null when that key holds nothing. It
     * does not look inside the full config.
     */
    public static AdconfigInfo.BannerBean getBannerAdConfigInfo(Context context) {
        Object object = SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).get(BANNER_ADCONFIG_KEY, null);
        if (object == null) {
            return null;
        } else {
            return ((AdconfigInfo.BannerBean) object);
        }
    }
    
    /**
     * Banner 布局使用的广告源。
     */
    public static String getBannerSource(Context context) {
        // Reads the full config under ADCONFIG_KEY, not the banner-only key. Null when the config
        // or its banner section is absent.
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }
        AdconfigInfo.BannerBean banner = adconfigInfo.getBanner();
        String source = null;
        if (banner != null) {
            source = banner.getSource();
        }
        return source;
    }
    
    public static AdconfigInfo.ScreenBean getInterstitialAdConfigInfo(Context context) {
        // Returns what setInterstitialAdConfigInfo stored, or null when that key holds nothing.
        Object object = SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).get(INTERSTITIAL_ADCONFIG_KEY, null);
        if (object == null) {
            return null;
        } else {
            return ((AdconfigInfo.ScreenBean) object);
        }
    }
    
    /**
     * Interstitail 布局使用的广告源
     */
    public static String getInterstitialSource(Context context) {
        // Reads the screen section of the full config; null when the config or its screen section
        // is absent.
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }
        AdconfigInfo.ScreenBean sBean = adconfigInfo.getScreen();
        String source = null;
        if (sBean != null) {
            source = sBean.getSource();
        }
        return source;
    }
    
    /**
     * Returns what setRewardAdConfigInfo stored, or null when that key holds nothing.
     */
    public static AdconfigInfo.ExcitationBean getRewardAdConfigInfo(Context context) {
        Object object = SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).get(REWARD_ADCONFIG_KEY, null);
        if (object == null) {
            return null;
        } else {
            return ((AdconfigInfo.ExcitationBean) object);
        }
    }
    
    /**
     * Reward 布局使用的广告源
     */
    public static String getRewardSource(Context context) {
        AdconfigInfo adconfigInfo = getAdConfigInfo(context);
        if (adconfigInfo == null) {
            SGLog.e("The Adconfig is empty.");
            return null;
        }
        AdconfigInfo.ExcitationBean excitation = adconfigInfo.getExcitation();
        String source = null;
        if (excitation != null) {
            source = excitation.getSource();
        }
        return source;
    }
    
    /**
     * 当前布局 是否使用IronSource广告源
     */
    public static boolean isIronSource() {
        // BaseAdConfig.isIronSource answers true for a null section, so this is true whenever any
        // layout has no section set, including before any config has been applied.
        return BannerConfig.isIronSource()
                || RewardConfig.isIronSource()
                || InterstialConfig.isIronSource();
    }
    
    /**
     * A null context or null config is ignored, and the stored value stays as it was.
     */
    public static void setAdConfigInfo(Context context, AdconfigInfo adconfigInfo) {
        if (adconfigInfo == null || context == null) {
            return;
        }
        SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).put(ADCONFIG_KEY, adconfigInfo);
    }
    
    /**
     * Writes only the banner key. The full config under ADCONFIG_KEY is untouched, so
     * getBannerSource keeps reporting the older banner source.
     */
    public static void setBannerAdInfo(Context context, AdconfigInfo.BannerBean advInfo) {
        if (advInfo == null || context == null) {
            return;
        }
        SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).put(BANNER_ADCONFIG_KEY, advInfo);
    }
    
    public static void setInterstitialAdConfigInfo(Context context, AdconfigInfo.ScreenBean advInfo) {
        if (advInfo == null || context == null) {
            return;
        }
        SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).put(INTERSTITIAL_ADCONFIG_KEY, advInfo);
    }
    
    public static void setRewardAdConfigInfo(Context context, AdconfigInfo.ExcitationBean advInfo) {
        if (advInfo == null || context == null) {
            return;
        }
        SharedPrefsCache.getInstance(context.getApplicationContext(), ADCONFIG_FILE).put(REWARD_ADCONFIG_KEY, advInfo);
    }
    
}
