package com.welrevio.client.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import app.login.LoginStateManager;
import app.login.ProgressWebClient;

import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.FileChooserClient;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;

/**
 * The user center: the center's user page, with the player's ids and token in its query, and the
 * "eg_user" bridge.
 */
public class Center extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new ProgressWebClient(this, progressBar));
        webView.setWebChromeClient(new FileChooserClient(this, 1, 100));
        webView.loadUrl(SGHwHttpUtil.appendQuery(ApiUrls.userPageUrl, SdkUtils.buildRequestParams("yes", this)));
        initViews();
    }

    /**
     * The center is closed: the pages opened after it are no longer the user center's.
     */
    @Override
    protected void onDestroy() {
        LoginStateManager.getInstance().setCustomParams("");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Closes the user center.
     */
    public void finishAll() {
        finish();
    }
}
