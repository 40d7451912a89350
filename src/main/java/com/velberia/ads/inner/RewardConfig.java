/*
 * Keeps the excitation section as the reward config and answers unit id and platform questions
 * from it. The section is replaced whenever AdManager or BaseAdConfig applies a fetched config.
 */
package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

import java.util.Collection;

public class RewardConfig extends BaseAdConfig {

	private static AdconfigInfo.ExcitationBean mRewardInfo;

    static void setAdvertiseInfo(AdconfigInfo.ExcitationBean advInfo) {
        mRewardInfo = advInfo;
    }

    public RewardConfig() {
    	super();
    }

    public static String getUnitId(String sgUnitId) {
        // Returns "" for an empty id or no section, and null when the id map lacks the id.
        if (canGetUnitId(mRewardInfo, sgUnitId)) {
            return mRewardInfo.getAdIdConfig().get(sgUnitId);
        } else {
            return "";
        }
    }
    
    public static Collection<String> getUnitIds() {
        if (mRewardInfo != null) {
            return mRewardInfo.getAdIdConfig().values();
        } else {
            return null;
        }
    }

    public static boolean isAdcolony() {
		return isAdcolony(mRewardInfo);
	}

    public static boolean isAdmob() {
		return isAdmob(mRewardInfo);
	}

    public static boolean isApplovin() {
		return isApplovin(mRewardInfo);
	}

    public static boolean isFbAd() {
		return isFbAd(mRewardInfo);
	}

    /**
     * True when no section has been set yet, since the base check treats a null section as a
     * match.
     */
    public static boolean isIronSource() {
		return isIronSource(mRewardInfo);
	}

    public static boolean isUnityAds() {
		return isUnityAds(mRewardInfo);
	}

    public static boolean isVungle() {
		return isVungle(mRewardInfo);
	}
    
}
