// Stand-in for the Facebook Audience Network SDK: interstitial that loads on request and, shown, reports displayed, impression, a click when the test hook asks, dismissed (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    private static final String TAG = "InterstitialAd";

    public InterstitialAd(Context context, String placementId) {
        super(TAG, placementId);
        Log.i(TAG, "new " + context + " " + placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        Log.i(TAG, "buildLoadAdConfig");
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void reportShown(InterstitialAdListener listener) {
        // Nothing is drawn: display, impression, the optional click and dismissal all fire in one
        // pass, while a real interstitial is dismissed only when the user closes it.
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        AudienceNetworkAds.clickIfAsked(listener, this);
        listener.onInterstitialDismissed(this);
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
