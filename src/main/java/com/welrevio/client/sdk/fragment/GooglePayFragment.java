package com.welrevio.client.sdk.fragment;

import android.os.Bundle;

import app.login.PayManager;

/**
 * The dialog's GooglePay step: it starts the Google Play purchase of the pending pay, as the
 * pay does when thirdpay is "no", and closes the dialog. The result reaches the game from there.
 */
public class GooglePayFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PayManager.getInstance().launchGooglePay(hostActivity);
        hostActivity.finish();
    }
}
