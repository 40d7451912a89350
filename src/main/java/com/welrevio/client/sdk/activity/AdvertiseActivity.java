package com.welrevio.client.sdk.activity;

import android.os.Bundle;

import app.login.ProgressWebClient;

import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;

import java.util.HashMap;

/**
 * The adverts page (WebManager.checkAdvertise). The "ad_data" extra, [ads, keys not to show
 * today], goes to the page as its ad_data query parameter. The page's "eg_user" close("adv")
 * finishes this activity and ends the announcement with result 1.
 */
public class AdvertiseActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new ProgressWebClient(this, progressBar));
        HashMap<String, String> params = SdkUtils.buildRequestParams("no", this);
        params.put("ad_data", getIntent().getStringExtra("ad_data"));
        webView.loadUrl(SGHwHttpUtil.appendQuery(ApiUrls.htmlPageUrl, params));
        initViews();
    }
}
