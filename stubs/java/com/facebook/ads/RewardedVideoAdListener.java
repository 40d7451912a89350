// Stand-in for the Facebook Audience Network SDK: listener of rewarded video events (not the vendor's code).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
