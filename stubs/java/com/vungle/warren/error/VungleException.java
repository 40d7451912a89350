// Stand-in for the Vungle SDK: the error handed to the Vungle callbacks (not the vendor's code).
package com.vungle.warren.error;

import android.util.Log;

public class VungleException extends Exception {
    private static final String TAG = "VungleException";
    private final int exceptionCode;

    public VungleException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        Log.i(TAG, "getExceptionCode");
        return exceptionCode;
    }

    @Override
    public String getLocalizedMessage() {
        Log.i(TAG, "getLocalizedMessage");
        return super.getLocalizedMessage();
    }
}
