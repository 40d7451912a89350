// Stand-in for the IronSource mediation SDK: the integration check, which here only logs (not the vendor's code).
package com.ironsource.mediationsdk.k0;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    private static final String TAG = "a_2";

    private a_2() {
    }

    public static void b(Activity activity) {
        Log.i(TAG, "b " + activity);
    }
}
