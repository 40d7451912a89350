// Stand-in for the Facebook Audience Network SDK: an error handed to AdListener.onError (not the vendor's code).
package com.facebook.ads;

import android.util.Log;

public class AdError {
    private static final String TAG = "AdError";
    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        Log.i(TAG, "getErrorCode");
        return errorCode;
    }

    public String getErrorMessage() {
        Log.i(TAG, "getErrorMessage");
        return errorMessage;
    }
}
