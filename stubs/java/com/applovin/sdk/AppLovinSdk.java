// Stand-in for the AppLovin SDK: the SDK entry point, its start-up and the test hooks (not the vendor's code).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";

    /** Test hook: the next AppLovin load (banner, interstitial or rewarded) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;
    /** Test hook: the next AppLovin ad put on screen (banner, interstitial or rewarded) is clicked; it is cleared by that click. */
    public static boolean clickNextShow = false;

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Log.i(TAG, "getInstance " + context);
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk " + listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        });
    }

    public AppLovinAdService getAdService() {
        Log.i(TAG, "getAdService");
        return adService;
    }

    public AppLovinSdkSettings getSettings() {
        Log.i(TAG, "getSettings");
        return settings;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }
}
