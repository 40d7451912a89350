// Stand-in for the Google Mobile Ads SDK (AdMob): the reward handed over after a rewarded ad (not the vendor's code).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();
}
