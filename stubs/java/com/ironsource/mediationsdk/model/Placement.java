// Stand-in for the IronSource mediation SDK: the placement a rewarded video was shown for (not the vendor's code).
package com.ironsource.mediationsdk.model;

import android.util.Log;

public class Placement {
    private static final String TAG = "Placement";
    private final String name;
    private final String reward;

    public Placement(String name, String reward) {
        this.name = name;
        this.reward = reward;
    }

    /** The placement name given to the show call ("" when none was given). */
    public String getPlacementName() {
        Log.i(TAG, "getPlacementName");
        return name;
    }

    /** The reward granted. */
    public String getRewardName() {
        Log.i(TAG, "getRewardName");
        return reward;
    }

    @Override
    public String toString() {
        return name + " " + reward;
    }
}
