// Stand-in for the IronSource mediation SDK: banner listener (not the vendor's code).
package com.ironsource.mediationsdk.l0;

public interface b_2 {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(com.ironsource.mediationsdk.logger.b_2 error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
