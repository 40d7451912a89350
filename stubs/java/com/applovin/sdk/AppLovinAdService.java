// Stand-in for the AppLovin SDK: the ad service every AppLovin load goes through (not the vendor's code).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService {
    private static final String TAG = "AppLovinAdService";
    /** Error codes of the stand-in: empty zone id, load failed by {@link AppLovinSdk#failNextLoad}. */
    private static final int ERROR_INVALID_ZONE = -7;
    private static final int ERROR_NO_FILL = 204;

    AppLovinAdService() {
    }

    /** Answers on the main thread: adReceived with an ad of the zone, or failedToReceiveAd for an empty zone id or the test hook. */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        Log.i(TAG, "loadNextAdForZoneId " + zoneId + " " + listener);
        int code = 0;
        if (zoneId == null || zoneId.isEmpty()) {
            code = ERROR_INVALID_ZONE;
        } else if (AppLovinSdk.failNextLoad) {
            AppLovinSdk.failNextLoad = false;
            code = ERROR_NO_FILL;
        }
        final int error = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.failedToReceiveAd(error);
                } else {
                    listener.adReceived(new AppLovinAd() {
                        @Override
                        public String getZoneId() {
                            Log.i("AppLovinAd", "getZoneId");
                            return zoneId;
                        }
                    });
                }
            }
        });
    }
}
