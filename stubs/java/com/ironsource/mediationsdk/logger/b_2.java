// Stand-in for the IronSource mediation SDK: the error handed to the failure callbacks (not the vendor's code).
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class b_2 {
    private static final String TAG = "b_2";
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        Log.i(TAG, "a");
        return code;
    }

    /** The error message. */
    public String b() {
        Log.i(TAG, "b");
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
