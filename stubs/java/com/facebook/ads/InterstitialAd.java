// Stand-in for the Facebook Audience Network SDK: interstitial that loads on request and, shown, reports displayed, impression, a click when the test hook asks, dismissed (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        Log.i(TAG, "new " + context + " " + placementId);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        Log.i(TAG, "getPlacementId");
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        Log.i(TAG, "buildLoadAdConfig");
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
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
                    listener.onError(InterstitialAd.this, error);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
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
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                AudienceNetworkAds.clickIfAsked(listener, InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        destroyed = true;
        loaded = false;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            Log.i(TAG, "InterstitialAdLoadConfigBuilder.withAdListener " + listener);
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            Log.i(TAG, "InterstitialAdLoadConfigBuilder.build");
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
