// Stand-in for the IronSource mediation SDK: banner view that loads on request and reports through its banner listener (not the vendor's code).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private static final String TAG = "IronSourceBannerLayout";

    private BannerListener listener;
    private boolean loaded;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        Log.i(TAG, "setBannerListener " + listener);
        this.listener = listener;
    }

    /** The result goes, on the main thread, to the listener set by then; a loaded banner on screen counts as presented. */
    void load(boolean emptyPlacement) {
        loaded = false;
        final IronSourceError error = IronSource.loadError(emptyPlacement);
        IronSource.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onBannerAdLoadFailed(error);
                    return;
                }
                listener.onBannerAdLoaded();
                if (isAttachedToWindow()) {
                    presented();
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        loaded = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            presented();
        }
    }

    private void presented() {
        listener.onBannerAdScreenPresented();
        if (IronSource.clicked()) {
            listener.onBannerAdClicked();
        }
    }
}
