// Stand-in for the Google Mobile Ads SDK (AdMob): interstitial that loads on request and, shown, reports opened then closed (not the vendor's code).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private ResponseInfo responseInfo;

    public InterstitialAd(Context context) {
        Log.i(TAG, "new " + context);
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
        Log.i(TAG, "loadAd " + request + " " + adUnitId);
        loading = true;
        loaded = false;
        final int error = MobileAds.loadErrorCode(adUnitId);
        post(new Runnable() {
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
                responseInfo = new ResponseInfo(InterstitialAd.class.getName());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** A loaded ad is shown once: onAdOpened, onAdClicked when the test hook asks, then onAdClosed. Without a loaded ad nothing happens. */
    public void show() {
        Log.i(TAG, "show " + adUnitId);
        if (!loaded) {
            Log.i(TAG, "show: no ad loaded");
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    if (MobileAds.clickNextShow) {
                        MobileAds.clickNextShow = false;
                        adListener.onAdClicked();
                    }
                    adListener.onAdClosed();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
