// Stand-in for the IronSource mediation SDK: the placement a rewarded video was shown for (not the vendor's code).
package com.ironsource.mediationsdk.model;

import android.util.Log;

public class l {
    private static final String TAG = "l";
    private final String name;
    private final String reward;

    public l(String name, String reward) {
        this.name = name;
        this.reward = reward;
    }

    /** The placement name given to the show call ("" when none was given). */
    public String c() {
        Log.i(TAG, "c");
        return name;
    }

    /** The reward granted. */
    public String e() {
        Log.i(TAG, "e");
        return reward;
    }

    @Override
    public String toString() {
        return name + " " + reward;
    }
}
