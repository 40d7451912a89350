/*
 * Fetches two kinds of ad settings from the server with signed GET requests. getAdConfig hands the
 * response to AdJsonUtils.parseAdConfigJson, which stores timing intervals, and reports nothing
 * back to its caller. getAdConfigInfo hands the response to AdJsonUtils.parseAdconfigInfo and
 * passes the resulting code and object to an optional callback. Both build the query the same way:
 * plain parameters first, then a signature computed over them.
 */
package com.velberia.ads.utils;

import android.content.Context;

import app.http.HttpCallback;
import app.http.HttpClient;
import app.util.common.SignUtils;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.inner.AdConfig;
import com.velberia.ads.inner.GetAdInfoCallback;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.HashMap;
import java.util.Map;

public class AdInfoUtil {

    /**
     * 请求广告配置文件
     */
    public static void getAdConfig(final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SGInfo.getValue("SgAppId"));
        // The signature is computed before "sign" is put in the map, so it covers only app_id;
        // putting "sign" first would fold it into its own input.
        String sign = SignUtils.sign(params);
        params.put("sign", sign);


        HttpClient.get(AdConfig.ADV_CONFIG, params, new HttpCallback() {
            @Override
            public void onFailure(int code) {
                SGLog.i("AdInfoUtil--->getAdConfig--->onHttpError::" + code);
            }

            @Override
            public void onSuccess(String response) {
                SGLog.i("AdInfoUtil--->getAdConfig--->onHttpResponse::" + response);
                AdJsonUtils.parseAdConfigJson(context, response);
            }
        });
    }

    /**
     * 获取广告平台配置信息
     */
    public static void getAdConfigInfo(final Context context, final GetAdInfoCallback getAdInfoCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SGInfo.getValue("SgAppId"));
        params.put("client_plat", "android");
        String sign = SignUtils.sign(params);
        params.put("sign", sign);

        SGLog.i("AdInfoUtil--->getAdConfigInfo--->" + AdConfig.ADV_INFO_CONFIG);
        HttpClient.get(AdConfig.ADV_INFO_CONFIG, params, new HttpCallback() {
            @Override
            public void onFailure(int code) {
                SGLog.i("AdInfoUtil--->getAdConfigInfo--->onHttpError::" + code);
                // On failure the HTTP code is passed with a null info object, so a callback must
                // check for null before reading it.
                if (getAdInfoCallback != null) {
                    getAdInfoCallback.onAdConfigInfo(code, null);
                }
            }

            @Override
            public void onSuccess(String response) {
                SGLog.i("AdInfoUtil--->getAdConfigInfo--->onHttpResponse::" + response);
                AdconfigInfo adconfigInfo = AdJsonUtils.parseAdconfigInfo(context, response);
                // parseAdconfigInfo always returns an object, so this is either the server's code
                // or its own -1 or -200 for an empty, disconnected or unparsable body.
                int code = adconfigInfo.getCode();
                if (getAdInfoCallback != null) {
                    getAdInfoCallback.onAdConfigInfo(code, adconfigInfo);
                }
            }
        });
    }


}
