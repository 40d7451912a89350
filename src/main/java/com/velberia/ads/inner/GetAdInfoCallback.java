package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

/**
 * Result of the ad source config request: the server or parse code with the parsed config, or the
 * HTTP error code with a null config.
 */
public interface GetAdInfoCallback {
    void onAdConfigInfo(int resCode, AdconfigInfo adconfigInfo);
}
