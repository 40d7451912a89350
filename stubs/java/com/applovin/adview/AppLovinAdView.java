// Stand-in for the AppLovin SDK: banner view that loads on request and reports through the listeners set on it (not the vendor's code).
package com.applovin.adview;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Nothing is drawn: a received ad adds no child view here, while the SDK's banner view renders the
 * ad inside itself.
 */
public class AppLovinAdView extends FrameLayout {
    private static final String TAG = "AppLovinAdView";

    private final String zoneId;
    private AppLovinAdLoadListener adLoadListener;
    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinAdClickListener adClickListener;
    private AppLovinAd ad;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        Log.i(TAG, "new " + adSize + " " + zoneId + " " + context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        Log.i(TAG, "setAdLoadListener " + listener);
        adLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        Log.i(TAG, "setAdDisplayListener " + listener);
        adDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        Log.i(TAG, "setAdClickListener " + listener);
        adClickListener = listener;
    }

    /** The stand-in has no fullscreen or failed-display events, so the listener is not kept. */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        Log.i(TAG, "setAdViewEventListener " + listener);
    }

    /** Loads through the SDK's ad service; the result goes to the load listener, and a loaded banner on screen counts as displayed. */
    public void loadNextAd() {
        Log.i(TAG, "loadNextAd " + zoneId);
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                if (destroyed) {
                    return;
                }
                ad = received;
                if (adLoadListener != null) {
                    adLoadListener.adReceived(received);
                }
                if (isAttachedToWindow()) {
                    reportDisplayed();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && adLoadListener != null) {
                    adLoadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "destroy " + zoneId);
        destroyed = true;
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            reportDisplayed();
        }
    }

    private void reportDisplayed() {
        if (adDisplayListener != null) {
            adDisplayListener.adDisplayed(ad);
        }
        // Clicks come only from the clickNextShow test hook, which the real SDK does not have; the
        // SDK reports a click when the user taps the banner.
        if (adClickListener != null && AppLovinSdk.clickNextShow) {
            AppLovinSdk.clickNextShow = false;
            adClickListener.adClicked(ad);
        }
    }
}
