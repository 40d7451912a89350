/*
 * Shared helpers for the banner, reward and interstitial config classes. They decide whether a
 * layout's section names a given platform by suffix of its source, check that a unit id lookup can
 * run, and provide getBaseUnitId. getBaseUnitId fetches the full config when a layout has none yet
 * and signals readiness with the string "sgok".
 */
package com.velberia.ads.inner;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.bean.AdvertiseInfo;
import com.velberia.ads.utils.AdInfoUtil;
import com.welrevio.client.api.utils.SGLog;

public class BaseAdConfig {
    private static final String TAG = "BaseAdConfig";
    public static String isNotReady = "notready";

    /**
     * 当前渠道是否是adcolony
     */
    protected static boolean isAdcolony(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_ADCOLONY);
    }

    /**
     * 当前渠道是否是admob
     */
    protected static boolean isAdmob(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_ADMOB);
    }

    /**
     * 当前渠道是否是applovin
     */
    protected static boolean isApplovin(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_APPLOVIN);
    }

    /**
     * 当前渠道是否是Facebook
     */
    protected static boolean isFbAd(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_ADFB);
    }

    /**
     * 当前渠道是否是IronSource
     * adInfo 为空时默认支持 IronSource
     */
    protected static boolean isIronSource(AdvertiseInfo adInfo) {
        // Unlike the other platform checks, a missing section counts as a match. Example: with no
        // banner section yet, BannerConfig.isIronSource is true while BannerConfig.isAdmob is
        // false.
        if (adInfo == null) {
            return true;
        }
        return isAdPlat(adInfo, PluginConst.PLUGIN_IS);
    }

    protected static boolean isUnityAds(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_UNITYADS);
    }

    protected static boolean isVungle(AdvertiseInfo adInfo) {
        return isAdPlat(adInfo, PluginConst.PLUGIN_VUNGLE);
    }
    
    /**
     * Checks whether the UnitId can be looked up.
     */
    protected static boolean canGetUnitId(AdvertiseInfo adInfo, String sgId) {
        // An empty id fails before the section is checked, so it is logged as empty even when no
        // config is loaded.
        if (TextUtils.isEmpty(sgId)) {
            SGLog.e("SG UnitId is empty.");
            return false;
        }
        if (adInfo == null) {
            SGLog.e("SG UnitId is not ready.");
            return false;
        }
        return true;
    }

    protected static void getBaseUnitId(final Context context, final AdvertiseInfo adInfo,
            final String sgId, final AdUnitIdCallback callback) {
        // An empty id answers "" at once and sends no request.
        if (TextUtils.isEmpty(sgId)) {
            SGLog.e("The AdId is empty.");
            if (callback != null) {
                callback.onAdIdResult("");
            }
            return;
        }
        // With no section loaded, the full config is fetched. On code 0 with a config, all three
        // layout classes get their sections, not only the caller's, and callback then receives
        // "sgok". A failed or empty response never calls callback.
        if (adInfo == null) {
            try {
                AdInfoUtil.getAdConfigInfo(context, new GetAdInfoCallback() {

                    @Override
                    public void onAdConfigInfo(int resCode, AdconfigInfo adconfigInfo) {
                        if (resCode == 0) {
                            if (adconfigInfo != null) {
                                BannerConfig.setAdvertiseInfo(adconfigInfo.getBanner());
                                RewardConfig.setAdvertiseInfo(adconfigInfo.getExcitation());
                                InterstialConfig.setAdvertiseInfo(adconfigInfo.getScreen());
                                if (callback != null)
                                    callback.onAdIdResult("sgok");
                            }
                        } else {
                            SGLog.e("Get Ad configinfo error with " + resCode);
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A loaded section answers "sgok" at once without fetching; the caller looks up the id
            // itself afterwards.
            if (callback != null)
                callback.onAdIdResult("sgok");
        }
    }

    /**
     * Matches by suffix, so any source ending with the platform constant counts. A null section or
     * an empty source gives false, and every check logs the source.
     */
    private static boolean isAdPlat(AdvertiseInfo adInfo, String platform) {
        if (adInfo == null) {
            return false;
        }
        String source = adInfo.getSource();
        SGLog.i("Ad plat " + source);
        if (!TextUtils.isEmpty(source)) {
            if (source.endsWith(platform)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
