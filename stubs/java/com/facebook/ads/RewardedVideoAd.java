// Stand-in for the Facebook Audience Network SDK: rewarded video that loads on request and, shown, reports impression, a click when the test hook asks, completed (the reward), closed (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private static final String TAG = "RewardedVideoAd";

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        Log.i(TAG, "new " + context + " " + placementId);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        Log.i(TAG, "getPlacementId");
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        Log.i(TAG, "buildLoadAdConfig");
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        Log.i(TAG, "loadAd " + config + " " + placementId);
        listener = config.listener;
        loaded = false;
        final AdError error = AudienceNetworkAds.loadError(placementId);
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    listener.onError(RewardedVideoAd.this, error);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        Log.i(TAG, "isAdLoaded");
        return loaded;
    }

    /** A loaded ad is shown once; returns false when none is loaded. */
    public boolean show() {
        Log.i(TAG, "show " + placementId);
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                listener.onLoggingImpression(RewardedVideoAd.this);
                AudienceNetworkAds.clickIfAsked(listener, RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        destroyed = true;
        loaded = false;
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
