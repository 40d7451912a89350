/*
 * A single check that logs and returns true when a unit id is null or empty, and returns false
 * otherwise.
 */
package com.velberia.plugin.ads;

import android.text.TextUtils;

import com.welrevio.client.api.utils.SGLog;

/**
 * Checks shared by the ad plugins.
 */
public class AdPluginConfig {

    public static boolean isUnitIdNull(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            SGLog.e("Unitid is empty.");
            return true;
        }
        return false;
    }
}
