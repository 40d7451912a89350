// Stand-in for the IronSource mediation SDK: interstitial listener (not the vendor's code).
package com.ironsource.mediationsdk.l0;

import com.ironsource.mediationsdk.logger.b_2;

public interface o {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b_2 error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b_2 error);

    void onInterstitialAdClicked();
}
