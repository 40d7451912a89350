// Stand-in for the Google Mobile Ads SDK (AdMob): what answered a load; here the stand-in class that served the ad (not the vendor's code).
package com.google.android.gms.ads;

import android.util.Log;

public class ResponseInfo {
    private static final String TAG = "ResponseInfo";
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        Log.i(TAG, "getMediationAdapterClassName");
        return adapterClassName;
    }
}
