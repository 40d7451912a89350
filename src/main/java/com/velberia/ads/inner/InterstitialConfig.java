package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

/**
 * <p>
 * 插页广告配置
 * </p>
 */
public class InterstitialConfig extends BaseAdConfig {

	/**
	 * Screen section; null until AdManager or a BaseAdConfig fetch sets it.
	 */
	private static AdconfigInfo.ScreenBean mInterstitialInfo;

    static void setAdvertiseInfo(AdconfigInfo.ScreenBean advInfo) {
        mInterstitialInfo = advInfo;
    }

    public static String getUnitId(String sgUnitId) {
        // "" when the id is empty or no info is set; null when the map lacks that id.
        if (canGetUnitId(mInterstitialInfo, sgUnitId)) {
            return mInterstitialInfo.getAdIdConfig().get(sgUnitId);
        } else {
            return "";
        }
    }
    
    public static Collection<String> getUnitIds() {
        // A live view of the id map's values, or null when no info is set.
        if (mInterstitialInfo != null) {
            return mInterstitialInfo.getAdIdConfig().values();
        } else {
            return null;
        }
    }
    
    public static boolean isAdcolony() {
		return isAdcolony(mInterstitialInfo);
	}

    public static boolean isAdmob() {
		return isAdmob(mInterstitialInfo);
	}

    public static boolean isApplovin() {
		return isApplovin(mInterstitialInfo);
	}

    public static boolean isFbAd() {
		return isFbAd(mInterstitialInfo);
	}

    public static boolean isIronSource() {
		return isIronSource(mInterstitialInfo);
	}

    public static boolean isUnityAds() {
		return isUnityAds(mInterstitialInfo);
	}

    public static boolean isVungle() {
		return isVungle(mInterstitialInfo);
	}
}
