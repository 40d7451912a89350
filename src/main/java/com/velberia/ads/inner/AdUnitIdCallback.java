package com.velberia.ads.inner;

/**
 * Result of a unit id lookup.
 */
public interface AdUnitIdCallback {
    void onAdIdResult(String result);
}
