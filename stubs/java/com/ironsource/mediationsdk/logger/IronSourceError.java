// Stand-in for the IronSource mediation SDK: the error handed to the failure callbacks (not the vendor's code).
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronSourceError {
    private static final String TAG = "IronSourceError";
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int getErrorCode() {
        Log.i(TAG, "getErrorCode");
        return code;
    }

    /** The error message. */
    public String getErrorMessage() {
        Log.i(TAG, "getErrorMessage");
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
