package com.welrevio.client.api.callback;

/**
 * What happens to an ad unit: loaded, shown, clicked, closed, rewarded and the failures.
 */
public interface IAdShowListener {

    void onAdLoaded(String unitId, String networkName);

    void onAdLoadFailed(String unitId, String networkName, int code, String msg);

    void onAdShown(String unitId, String networkName);

    void onAdClicked(String unitId, String networkName);

    void onAdClosed(String unitId, String networkName);

    void onAdHadRewared(String unitId, String networkName, String reward);

    void onAdShowFailed(String unitId, String networkName, String msg);

    void onAdLeftApplication(String unitId, String networkName);
}
