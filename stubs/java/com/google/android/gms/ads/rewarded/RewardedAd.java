// Stand-in for the Google Mobile Ads SDK (AdMob): rewarded ad that loads on request and, shown, reports opened, reward, closed (not the vendor's code).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    /** Error codes of the stand-in: empty unit id, load failed by {@link MobileAds#failNextLoad}, show without a loaded ad. */
    private static final int ERROR_INVALID_REQUEST = 1;
    private static final int ERROR_NO_FILL = 3;
    private static final int ERROR_NOT_READY = 1;
    /** The reward this stand-in grants. */
    private static final String REWARD_TYPE = "reward";

    private final String adUnitId;
    private boolean loaded;
    private ResponseInfo responseInfo;

    public RewardedAd(Context context, String adUnitId) {
        Log.i(TAG, "new " + context + " " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        Log.i(TAG, "getResponseInfo");
        return responseInfo;
    }

    /** Answers on the main thread: onRewardedAdLoaded, or onRewardedAdFailedToLoad for an empty unit id or the test hook. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        Log.i(TAG, "loadAd " + request + " " + callback + " " + adUnitId);
        loaded = false;
        int code = 0;
        if (adUnitId == null || adUnitId.isEmpty()) {
            code = ERROR_INVALID_REQUEST;
        } else if (MobileAds.failNextLoad) {
            MobileAds.failNextLoad = false;
            code = ERROR_NO_FILL;
        }
        final int error = code;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onRewardedAdFailedToLoad(error);
                    return;
                }
                loaded = true;
                responseInfo = new ResponseInfo(RewardedAd.class.getName());
                callback.onRewardedAdLoaded();
            }
        });
    }

    /** A loaded ad is shown once: opened, reward earned, closed. Without a loaded ad: failed to show. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        Log.i(TAG, "show " + activity + " " + callback + " " + adUnitId);
        final boolean ready = loaded;
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onRewardedAdFailedToShow(ERROR_NOT_READY);
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        Log.i("RewardItem", "getType");
                        return REWARD_TYPE;
                    }
                });
                callback.onRewardedAdClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
