package com.welrevio.client.sdk.activity;

import android.os.Bundle;

import app.login.ProgressWebClient;

import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;

/**
 * The announcement page (WebManager.checkAudit). Its "eg_user" close call goes on to the adverts
 * (WebManager.checkAdvertise), which finishes this activity.
 */
public class AnnounceActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new ProgressWebClient(this, progressBar));
        webView.loadUrl(SGHwHttpUtil.appendQuery(ApiUrls.htmlPageUrl, SdkUtils.buildRequestParams("no", this)));
        initViews();
    }
}
