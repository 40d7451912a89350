// Stand-in for the AppLovin SDK: SDK settings (not the vendor's code).
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private static final String TAG = "AppLovinSdkSettings";
    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        Log.i(TAG, "setVerboseLogging " + verboseLogging);
    }
}
