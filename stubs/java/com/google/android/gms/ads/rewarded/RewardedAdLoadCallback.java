// Stand-in for the Google Mobile Ads SDK (AdMob): callback for a rewarded ad load (not the vendor's code).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
