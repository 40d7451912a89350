// Stand-in for the Vungle SDK: banner view that reports onAdStart once on screen (not the vendor's code).
package com.vungle.warren;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This banner is an empty view, unlike the Vungle SDK banner, which renders an ad.
 */
public class VungleBanner extends FrameLayout {
    private static final String TAG = "VungleBanner";

    private final String placementId;
    private final PlayAdCallback callback;
    private boolean destroyed;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
    }

    public void destroyAd() {
        Log.i(TAG, "destroyAd " + placementId);
        destroyed = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed && callback != null) {
            callback.onAdStart(placementId);
        }
    }
}
