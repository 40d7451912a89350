// Stand-in for the Facebook Audience Network SDK: rewarded video that loads on request and, shown, reports impression, a click when the test hook asks, completed (the reward), closed (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    private static final String TAG = "RewardedVideoAd";

    public RewardedVideoAd(Context context, String placementId) {
        super(TAG, placementId);
        Log.i(TAG, "new " + context + " " + placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        Log.i(TAG, "buildLoadAdConfig");
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void reportShown(RewardedVideoAdListener listener) {
        // No video plays: completion, which is the reward, and close are reported straight after
        // the impression, whereas the real ad rewards only after playback finishes.
        listener.onLoggingImpression(this);
        AudienceNetworkAds.clickIfAsked(listener, this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public static class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        private RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        private RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            Log.i(TAG, "RewardedVideoAdLoadConfigBuilder.withAdListener " + listener);
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            Log.i(TAG, "RewardedVideoAdLoadConfigBuilder.build");
            return new RewardedVideoLoadAdConfig(listener);
        }
    }
}
