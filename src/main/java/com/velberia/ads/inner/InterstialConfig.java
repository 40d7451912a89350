/*
 * Keeps the screen section as the interstitial config and answers unit id and platform questions
 * from it. The section is replaced whenever AdManager or BaseAdConfig applies a fetched config.
 */
package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

/**
 * <p>
 * 插页广告配置
 * </p>
 */
public class InterstialConfig extends BaseAdConfig {

	private static AdconfigInfo.ScreenBean mInterstialInfo;

    static void setAdvertiseInfo(AdconfigInfo.ScreenBean advInfo) {
        mInterstialInfo = advInfo;
    }

    public static String getUnitId(String sgUnitId) {
        // Returns "" for an empty id or no section, and null when the id map has no entry for the
        // id.
        if (canGetUnitId(mInterstialInfo, sgUnitId)) {
            return mInterstialInfo.getAdIdConfig().get(sgUnitId);
        } else {
            return "";
        }
    }
    
    public static Collection<String> getUnitIds() {
        if (mInterstialInfo != null) {
            return mInterstialInfo.getAdIdConfig().values();
        } else {
            return null;
        }
    }
    
    public static boolean isAdcolony() {
		return isAdcolony(mInterstialInfo);
	}

    public static boolean isAdmob() {
		return isAdmob(mInterstialInfo);
	}

    public static boolean isApplovin() {
		return isApplovin(mInterstialInfo);
	}

    public static boolean isFbAd() {
		return isFbAd(mInterstialInfo);
	}

    /**
     * True when no section has been set yet, since the base check treats a null section as a
     * match.
     */
    public static boolean isIronSource() {
		return isIronSource(mInterstialInfo);
	}

    public static boolean isUnityAds() {
		return isUnityAds(mInterstialInfo);
	}

    public static boolean isVungle() {
		return isVungle(mInterstialInfo);
	}
}
