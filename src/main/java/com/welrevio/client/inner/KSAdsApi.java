package com.welrevio.client.inner;

import android.app.Activity;
import android.content.Context;

import com.welrevio.client.api.ISGAd;

/**
 * The ad layer: the ISGAd calls plus its start (initAdid) and the activity lifecycle.
 * Implemented by com.velberia.ads.KSAdsApiCore.
 */
public abstract class KSAdsApi implements ISGAd {

    public abstract void initAdid(Context context);

    public abstract void initAdid(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy();
}
