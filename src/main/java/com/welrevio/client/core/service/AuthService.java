/*
 * Sends the login request and turns the server reply into results for an AuthCallBack. login
 * builds a signed parameter map with buildLoginParams and uploads it to the login url. Each HTTP
 * outcome is posted to the activity's UI thread before it is parsed. A reply with code "0" is
 * unpacked into ResponseData and a summary JSON and handed to onLoginSuccess; only then are the
 * token, cpUid and uid saved in SGInfo. Every other path reports onLoginError. appType is static,
 * so setAppType affects every later login.
 */
package com.welrevio.client.core.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import app.http.HttpCallback;
import app.http.HttpClient;
import app.sdk.model.ResponseData;
import app.sdk.request.RequestParams;
import app.util.common.FileLogUtils;
import app.sdk.base.util.JsonUtils;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService {

    private static final String LOG_TAG = "AuthService# ";
    private static final String LOGIN_CPUID_FAIL_MSG = "登录cpuid失败";
    private static final String LOGIN_VERIFY_FAIL_MSG = "登录验证失败";
    private static final String PARSE_FAIL_MSG = "解析返回的数据失败";
    private static final String AD_CHANNEL_ID_KEY = "XgAdChannelId";
    private static final String APP_TYPE_KEY = "SgAppType";
    /**
     * Shared by every login in the process and null until setAppType is called.
     */
    private static String appType;
    /**
     * Fourteen digits, year through second, with no separators.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /**
     * Encodes the string's bytes in the platform default charset as one unbroken Base64 line
     * (NO_WRAP). A null raw throws inside the try and returns "" after logging.
     */
    public static String base64Encode(String raw) {
        try {
            byte[] send = Base64.encode(raw.getBytes(), Base64.NO_WRAP);
            return new String(send);
        } catch (Exception e) {
            SGLog.e("gen auth info failed", e);
            return "";
        }
    }

    public static void setAppType(String appType) {
        AuthService.appType = appType;
    }

    /**
     * The path is appended with no separator, so the base from SGInfo must already end with a
     * slash.
     */
    private static String getLoginUrl() {
        return SGInfo.getSgSafeApi() + "uchannel/auth/login";
    }

    private static String getAppType() {
        return appType;
    }

    /**
     * HTTP failure reports LOGIN_CPUID_FAIL_MSG with the status code as text. A non-zero code
     * reports LOGIN_VERIFY_FAIL_MSG with the raw reply, and bad JSON reports PARSE_FAIL_MSG. An
     * exception while building or sending reports an empty detail directly on the calling thread.
     */
    public static void login(final Activity activity, String accountType,
                             final String userData, String name, String extData,
                             final AuthCallBack callback) {
        String methodName = FileLogUtils.formatCaller("as");
        FileLogUtils.append(methodName);
        FileLogUtils.append("LA|");
        try {
            FileLogUtils.append("b|");
            FileLogUtils.append("p|");
            Map<String, Object> params = buildLoginParams(accountType,
                    userData, name, extData);
            HttpClient.upload(getLoginUrl(), params, new HttpCallback() {
                @Override
                public void onFailure(final int statusCode) {
                    // Both outcomes are posted through activity, so the callback runs on its UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginError(LOGIN_CPUID_FAIL_MSG,
                                    statusCode + "");
                            FileLogUtils.logFailure(false);
                        }
                    });
                }

                @Override
                public void onSuccess(final String data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject response = new JSONObject(data);
                                String code = JsonUtils.getString(
                                        response, "code");
                                // Only the code "0" counts as success; any other value takes the
                                // error branch.
                                if (!"0".equals(code)) {
                                    SGLog
                                            .e(LOG_TAG
                                                    + "transformUid sdkserver response code is not correct, response is "
                                                    + data
                                            );
                                    // getString throws when reason is absent. Such a reply goes to
                                    // the catch below and reports PARSE_FAIL_MSG instead of
                                    // LOGIN_VERIFY_FAIL_MSG.
                                    SGLog.e(LOG_TAG + "transformUid " +
                                            LOGIN_VERIFY_FAIL_MSG + response.getString("reason"));
                                    callback.onLoginError(
                                            LOGIN_VERIFY_FAIL_MSG, data
                                    );
                                    FileLogUtils.logFailure(false);
                                } else {
                                    ResponseData responseData = new ResponseData();
                                    ResponseData.ResponseBody body = new ResponseData.ResponseBody();
                                    ResponseData.ResponseBody.AccessToken meta = new ResponseData.ResponseBody.AccessToken();
                                    ResponseData.ResponseBody.UserInfo timing = new ResponseData.ResponseBody.UserInfo();
                                    // result, accesstoken, userinfo and the fields read with get
                                    // methods are required, so a missing one ends in
                                    // PARSE_FAIL_MSG. certification (optString gives ""), newUser,
                                    // showName and extData are optional.
                                    JSONObject result = response.getJSONObject("result");
                                    JSONObject accessToken = result.getJSONObject("accesstoken");
                                    JSONObject userinfo = result.getJSONObject("userinfo");
                                    String certification = result.optString("certification");
                                    meta.setAppId(accessToken.getInt("appId"));
                                    meta.setCreateTime(accessToken.getInt("createTime"));
                                    meta.setDeviceId(accessToken.getString("deviceId"));
                                    meta.setExpireTime(accessToken.getInt("expireTime"));
                                    String token = accessToken.getString("id");
                                    meta.setId(token);
                                    if (accessToken.has("newUser")) {
                                        meta.setNewUser(accessToken.getBoolean("newUser"));
                                    }
                                    meta.setUid(accessToken.getLong("uid"));

                                    long cpUid = userinfo.getLong("cpUid");
                                    timing.setCpUid(cpUid);
                                    if (userinfo.has("showName")) {
                                        timing.setShowName(userinfo.optString("showName"));
                                    }
                                    long uid = userinfo.getLong("uid");
                                    timing.setUid(uid);
                                    responseData.setBody(body);
                                    // responseData carries both ids, and certification fills both
                                    // the signature and the body's request id.
                                    responseData.setUid(Long.valueOf(uid));
                                    responseData.setCpUid(Long.valueOf(cpUid));
                                    responseData.setSignature(certification);
                                    body.setAccessToken(meta);
                                    body.setUserInfo(timing);
                                    body.setRequestId(certification);

                                    JSONObject retJson = new JSONObject();
                                    // The uid key carries cpUid, not the account uid. showName
                                    // falls back to "" through optString.
                                    retJson.put("uid", cpUid);
                                    retJson.put("token", token);
                                    retJson.put("showName", userinfo.optString("showName"));
                                    retJson.put("certification", certification);
                                    retJson.put("channel_id", SGInfo.getChannelCode());
                                    JSONObject extData = userinfo.optJSONObject("extData");
                                    if (extData != null) {
                                        retJson.putOpt("ext", extData);
                                    }
                                    // notify client result
                                    callback.onLoginSuccess(responseData, retJson);
                                    // SGInfo is updated only after onLoginSuccess returns, so code
                                    // inside that callback still reads the previous token and ids.
                                    // appendAuthParams and injectCookie read these new values
                                    // later.
                                    SGInfo.setAuthToken(token);
                                    SGInfo.setCpUid(cpUid + "");
                                    SGInfo.setLongUid(uid + "");
                                    FileLogUtils.logSuccess();
                                }
                            } catch (JSONException e) {
                                // The detail is logged only in debug mode, but the callback is
                                // always told.
                                if (SGInfo.isDebug()) {
                                    SGLog.e(LOG_TAG
                                            + "transformUid parse auth JSONException, data = "
                                            + data + ",JSONException "
                                            + e.toString(), e);
                                }
                                callback.onLoginError(PARSE_FAIL_MSG, data);
                                FileLogUtils.logFailure(true);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            if (SGInfo.isDebug()) {
                SGLog.e(LOG_TAG + "transformUid Exception" + e.toString(), e);
            }
            callback.onLoginError(LOGIN_CPUID_FAIL_MSG, "");
            FileLogUtils.logFailure(true);
        }
    }

    /**
     * Device, app and auth info go in first, and addSign is called last, after every other field
     * is in the map.
     */
    private static Map<String, Object> buildLoginParams(String accountType,
                                                        String userData,
                                                        String name,
                                                        String extData) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.addDeviceInfo(params);
        RequestParams.addDefaultAppInfo(params);
        RequestParams.addAuthInfo(params, accountType, userData);
        RequestParams.putIfNotEmpty(params, "name", name);
        // Uses the value set through setAppType, or the channel code when it is null or empty.
        String appType = getAppType();
        RequestParams.putIfNotEmpty(params, "app_type", TextUtils.isEmpty(appType)?
        		SGInfo.getChannelCode()
        		:
        		appType);
        if (!TextUtils.isEmpty(extData)) {
            RequestParams.putIfNotEmpty(params, "ext_data", extData);
        }
        RequestParams.addSign(params);
        return params;
    }
}
