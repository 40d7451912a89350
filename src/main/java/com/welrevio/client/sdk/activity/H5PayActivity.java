package com.welrevio.client.sdk.activity;

import android.os.Bundle;

import app.login.ProgressWebClient;

import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;

/**
 * The EG-point recharge page (RechargeAndBuyNewFragment), with the player's ids and token in its
 * query and the "eg_user" bridge; the page reports the recharge through SuccessRecharge.
 */
public class H5PayActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new ProgressWebClient(this, progressBar));
        webView.loadUrl(SGHwHttpUtil.appendQuery(ApiUrls.rechargeIndexUrl, SdkUtils.buildRequestParams("no", this)));
        initViews();
    }
}
