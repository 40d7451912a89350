// Stand-in for the IronSource mediation SDK: rewarded video listener (not the vendor's code).
package com.ironsource.mediationsdk.l0;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.l;

public interface d0 {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(l placement);

    void onRewardedVideoAdShowFailed(b_2 error);

    void onRewardedVideoAdClicked(l placement);
}
