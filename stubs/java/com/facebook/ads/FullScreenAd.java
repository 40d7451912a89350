// Stand-in for the Facebook Audience Network SDK: what its interstitial and rewarded video share, loading on request and showing a loaded ad once (not the vendor's code).
package com.facebook.ads;

import android.util.Log;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String tag;
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String tag, String placementId) {
        this.tag = tag;
        this.placementId = placementId;
    }

    /** Tells the listener what a shown ad reports, in order. */
    abstract void reportShown(L listener);

    @Override
    public String getPlacementId() {
        Log.i(tag, "getPlacementId");
        return placementId;
    }

    void load(L adListener) {
        Log.i(tag, "loadAd " + placementId);
        listener = adListener;
        loaded = false;
        final AdError error = AudienceNetworkAds.loadError(placementId);
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    listener.onError(FullScreenAd.this, error);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(FullScreenAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        Log.i(tag, "isAdLoaded");
        return loaded;
    }

    /** A loaded ad is shown once; returns false when none is loaded. */
    public boolean show() {
        Log.i(tag, "show " + placementId);
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    reportShown(listener);
                }
            }
        });
        return true;
    }

    public void destroy() {
        Log.i(tag, "destroy " + placementId);
        destroyed = true;
        loaded = false;
    }
}
