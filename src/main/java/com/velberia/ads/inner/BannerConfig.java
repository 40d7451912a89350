/*
 * Keeps the banner section that AdManager or BaseAdConfig sets, and answers unit id and platform
 * questions from it. If no section has been set, lookups give empty or null results and
 * isIronSource answers true.
 */
package com.velberia.ads.inner;

import android.content.Context;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

public class BannerConfig extends BaseAdConfig {

	/**
	 * Replaced by each config fetch; null until one is applied.
	 */
	private static AdconfigInfo.BannerBean mBannerInfo;

    static void setAdvertiseInfo(AdconfigInfo.BannerBean advInfo) {
        mBannerInfo = advInfo;
    }

    public BannerConfig() {
    	super();
    }

    /**
     * 获取广告id
     */

    public static String getUnitId(String sgUnitId) {
        // Returns "" when the id is empty or no banner section is set, and null when the section
        // has no entry for the id.
        if (canGetUnitId(mBannerInfo, sgUnitId)) {
            return mBannerInfo.getAdIdConfig().get(sgUnitId);
        } else {
            return "";
        }
    }

    /**
     * Returns the live values view of the banner's id map, not a copy, or null when no section is
     * set.
     */
    public static Collection<String> getUnitIds() {
        if (mBannerInfo != null) {
            return mBannerInfo.getAdIdConfig().values();
        } else {
            return null;
        }
    }

    /**
     * 获取广告id
     */

    public static void getUnitId(Context context,
            final String sgUnitId, final AdUnitIdCallback callback) {
        // mBannerInfo is passed as a snapshot. When it is null, a config fetch runs first. For an
        // empty id, the base hands back "", which fails the "sgok" check, so callback is never
        // called.
        BaseAdConfig.getBaseUnitId(context, mBannerInfo, sgUnitId, new AdUnitIdCallback() {

            @Override
            public void onAdIdResult(String result) {
                if (result.endsWith("sgok") && callback != null) {
                    // Reads the static field again, because a fetch may have replaced it after the
                    // snapshot passed above; "" when the fetched config has no banner section.
                    callback.onAdIdResult(getUnitId(sgUnitId));
                }
            }
        });
    }

    public static boolean isAdcolony() {
		return isAdcolony(mBannerInfo);
	}

    public static boolean isAdmob() {
		return isAdmob(mBannerInfo);
	}

    public static boolean isApplovin() {
		return isApplovin(mBannerInfo);
	}

    public static boolean isFbAd() {
		return isFbAd(mBannerInfo);
	}

    public static boolean isIronSource() {
		return isIronSource(mBannerInfo);
	}

    public static boolean isUnityAds() {
		return isUnityAds(mBannerInfo);
	}

    public static boolean isVungle() {
		return isVungle(mBannerInfo);
	}
}
