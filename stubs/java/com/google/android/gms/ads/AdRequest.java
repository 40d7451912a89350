// Stand-in for the Google Mobile Ads SDK (AdMob): an ad request and its builder (not the vendor's code).
package com.google.android.gms.ads;

import android.util.Log;

public class AdRequest {
    private static final String TAG = "AdRequest";

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
            Log.i(TAG, "Builder.new");
        }

        public AdRequest build() {
            Log.i(TAG, "Builder.build");
            return new AdRequest();
        }
    }
}
