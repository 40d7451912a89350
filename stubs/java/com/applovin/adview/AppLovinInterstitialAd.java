// Stand-in for the AppLovin SDK: makes the interstitial dialog, which shows a loaded ad: displayed, clicked when the test hook asks, playback, hidden (not the vendor's code).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * The dialog puts nothing on screen: showAndRender only posts displayed, the hook's click, a full
 * playback and hidden to the main thread, with no user watching.
 */
public class AppLovinInterstitialAd {
    private static final String TAG = "AppLovinInterstitialAd";

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // The SDK and context are only logged; each call gives a new dialog with no listeners set.
        Log.i(TAG, "create " + sdk + " " + context);
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {
        private static final String TAG = "AppLovinInterstitialAdDialog";
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdVideoPlaybackListener playbackListener;
        private AppLovinAdClickListener clickListener;

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            Log.i(TAG, "setAdClickListener " + listener);
            clickListener = listener;
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            Log.i(TAG, "setAdDisplayListener " + listener);
            displayListener = listener;
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            Log.i(TAG, "setAdVideoPlaybackListener " + listener);
            playbackListener = listener;
        }

        @Override
        public void showAndRender(final AppLovinAd ad) {
            Log.i(TAG, "showAndRender " + ad);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                    }
                    if (clickListener != null && AppLovinSdk.clickNextShow) {
                        AppLovinSdk.clickNextShow = false;
                        clickListener.adClicked(ad);
                    }
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                        playbackListener.videoPlaybackEnded(ad, 100d, true);
                    }
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                }
            });
        }
    }
}
