// Stand-in for the Google Mobile Ads SDK (AdMob): banner view that loads on request and reports through its AdListener (not the vendor's code).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Loads answer later on the main thread, and an unset ad unit id fails with code 1; the SDK
 * instead throws when the unit id or size is unset, which this stub never checks.
 */
public class AdView extends FrameLayout {
    private static final String TAG = "AdView";

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        Log.i(TAG, "new " + context);
    }

    public void setAdSize(AdSize adSize) {
        Log.i(TAG, "setAdSize " + adSize);
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        Log.i(TAG, "setAdListener " + adListener);
        this.adListener = adListener;
    }

    public boolean isLoading() {
        Log.i(TAG, "isLoading");
        return loading;
    }

    public ResponseInfo getResponseInfo() {
        Log.i(TAG, "getResponseInfo");
        return responseInfo;
    }

    /** Answers on the main thread: onAdLoaded, or onAdFailedToLoad for an empty unit id or the test hook. */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + request + " " + adUnitId + " " + adSize);
        loading = true;
        loaded = false;
        final int error = MobileAds.loadErrorCode(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (error != 0) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                loaded = true;
                responseInfo = new ResponseInfo(AdView.class.getName());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (isAttachedToWindow()) {
                    reportShown();
                }
            }
        });
    }

    /** A loaded banner put on screen counts as shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            reportShown();
        }
    }

    /**
     * Opened fires whenever a loaded banner reaches the screen; in the SDK it means the ad opened
     * an overlay, usually after a click.
     */
    private void reportShown() {
        if (adListener != null) {
            adListener.onAdOpened();
            if (MobileAds.clickNextShow) {
                MobileAds.clickNextShow = false;
                adListener.onAdClicked();
            }
        }
    }
}
