/*
 * Builds the parameter maps sent with requests and the path strings used for plan and version
 * lookups. Each add* method accepts null and then starts a fresh HashMap. Each adds its entries to
 * the map it returns, and most skip null or empty values through putIfNotEmpty, so calls can be
 * chained. addSign computes the signature from the map's contents at call time, so any entry the
 * signature must cover has to be added first.
 */
package com.welrevio.client.utils;

import android.text.TextUtils;

import app.config.AppConfig;
import app.util.common.SignUtils;
import sdk.facade.SdkImpl;
import app.login.LoginMgr;
import sdk.facade.model.UserSession;

import com.welrevio.client.api.utils.SGInfo;

import java.util.HashMap;
import java.util.Map;

public class ParamUtils {

    public static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public static Map<String, Object> addAndroidId(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Puts the advertising id under the key android_id; nothing is added when it is null or
        // empty.
        putIfNotEmpty(params, "android_id", SdkUtils.getAdvertiseId(SdkImpl.getInstance().getActivity()));
        return params;
    }

    public static Map<String, Object> addCommonParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        addDeviceId(params);
        putIfNotEmpty(params, "client_plat", "android");
        putIfNotEmpty(params, "phone_model", SdkUtils.getDeviceModelInfo());
        return params;
    }

    public static Map<String, Object> addSign(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        return params;
    }

    private static void addDeviceId(Map<String, Object> params) {
        try {
            // device_id is put directly rather than through putIfNotEmpty, so the key is present
            // whatever the lookup returns. Any exception from the lookup is printed and leaves the
            // value as an empty string.
            params.put("device_id", SdkUtils.getSavedAdvertiseId(SdkImpl.getInstance().getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("device_id", "");
        }
    }

    public static Map<String, Object> addSessionParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // With no current session, no token or uid is added, and no error is raised.
        UserSession session = LoginMgr.getInstance().loginResult;
        if (session != null) {
            addTokenAndUid(params, session.getAccessToken(), session.getUid());
        }
        return params;
    }

    public static Map<String, Object> addTokenAndUid(Map<String, Object> params, String token, String uid) {
        if (params == null) {
            params = new HashMap<>();
        }
        putIfNotEmpty(params, "access_token", token);
        putIfNotEmpty(params, "uid", uid);
        return params;
    }

    public static String buildPlanPath(int targetVersionCode) {
        String appId = SGInfo.getSGAppId();
        String version = targetVersionCode + "";
        String planId = SGInfo.getSGPlanId();
        // Example: app id "abc", version code 12 and plan id "p1" give "abc/12/p1".
        return (appId + "/" + version) + "/" + planId;
    }

    public static String buildVersionPath(int targetVersionCode) {
        String appId = SGInfo.getSGAppId();
        String version = targetVersionCode+"";
        String devApiCode = AppConfig.getDevApiCode();
        // Ends with a fixed "1" segment; app id "abc", version code 12 and dev API code "d" give
        // "abc/12/d/1".
        return appId + "/" + version + "/" + devApiCode + "/" + "1";
    }
}
