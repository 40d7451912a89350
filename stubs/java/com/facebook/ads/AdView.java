// Stand-in for the Facebook Audience Network SDK: banner view that loads on request and reports through its AdListener (not the vendor's code).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private static final String TAG = "AdView";

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        Log.i(TAG, "new " + context + " " + placementId + " " + adSize);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        Log.i(TAG, "getPlacementId");
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        Log.i(TAG, "buildLoadAdConfig");
        return new AdViewLoadConfigBuilder();
    }

    /** The result goes to the config's listener; a loaded banner on screen logs an impression. */
    public void loadAd(AdViewLoadConfig config) {
        Log.i(TAG, "loadAd " + config + " " + placementId);
        listener = config.listener;
        loaded = false;
        // No ad is fetched: success or failure comes only from the shared test hooks, and the
        // result is posted to the main looper rather than arriving after a network load.
        final AdError error = AudienceNetworkAds.loadError(placementId);
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    listener.onError(AdView.this, error);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(AdView.this);
                if (isAttachedToWindow()) {
                    listener.onLoggingImpression(AdView.this);
                    AudienceNetworkAds.clickIfAsked(listener, AdView.this);
                }
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLoggingImpression(this);
            AudienceNetworkAds.clickIfAsked(listener, this);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            Log.i(TAG, "AdViewLoadConfigBuilder.withAdListener " + listener);
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            Log.i(TAG, "AdViewLoadConfigBuilder.build");
            return new AdViewLoadConfig(listener);
        }
    }
}
