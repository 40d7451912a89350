// Stand-in for the AppLovin SDK: rewarded ad of a zone that preloads on request and, shown, reports displayed, reward, hidden (not the vendor's code).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private static final String TAG = "AppLovinIncentivizedInterstitial";
    /** The reward this stand-in grants. */
    private static final String REWARD_CURRENCY = "reward";
    /**
     * The SDK takes the reward's currency and amount from the response of its server-side reward
     * validation; this stub always sends these two fixed values.
     */
    private static final String REWARD_AMOUNT = "1";

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        Log.i(TAG, "create " + zoneId + " " + sdk);
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        Log.i(TAG, "preload " + zoneId + " " + listener);
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    /** A preloaded ad is shown once: displayed, clicked when the test hook asks, playback, reward verified, hidden. Without one nothing happens. */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        Log.i(TAG, "show " + context + " " + rewardListener + " " + playbackListener + " " + displayListener + " " + clickListener);
        final AppLovinAd shown = ad;
        if (shown == null) {
            Log.i(TAG, "show: no ad preloaded for zone " + zoneId);
            return;
        }
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every listener is called here without a null check, so all four must be
                // non-null, while the SDK's show accepts null listeners.
                displayListener.adDisplayed(shown);
                if (AppLovinSdk.clickNextShow) {
                    AppLovinSdk.clickNextShow = false;
                    clickListener.adClicked(shown);
                }
                playbackListener.videoPlaybackBegan(shown);
                // Playback always ends at 100 percent and fully watched, so userDeclinedToViewAd,
                // userRewardRejected and the other reward outcomes never fire here.
                playbackListener.videoPlaybackEnded(shown, 100d, true);
                Map<String, String> response = new HashMap<>();
                response.put("currency", REWARD_CURRENCY);
                response.put("amount", REWARD_AMOUNT);
                rewardListener.userRewardVerified(shown, response);
                displayListener.adHidden(shown);
            }
        });
    }
}
