// Stand-in for the Vungle SDK: play settings and banner sizes (not the vendor's code).
package com.vungle.warren;

import android.util.Log;

public class AdConfig {
    private static final String TAG = "AdConfig";

    public AdConfig() {
        Log.i(TAG, "new");
    }

    public enum AdSize {
        BANNER
    }
}
