// Stand-in for the IronSource mediation SDK: the integration check, which here only logs (not the vendor's code).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    private static final String TAG = "IntegrationHelper";

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i(TAG, "validateIntegration " + activity);
    }
}
