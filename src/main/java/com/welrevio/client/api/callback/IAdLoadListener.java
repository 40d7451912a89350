/*
 * One load's outcome; used by Project's three-argument loadRewardAd.
 */
package com.welrevio.client.api.callback;

public interface IAdLoadListener {

    void onAdLoaded(String msg);

    void onAdFailedToLoad(int errorCode, String message);
}
