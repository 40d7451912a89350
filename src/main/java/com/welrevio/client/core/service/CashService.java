/*
 * Client for the cash, payment and KYC endpoints. Each public method checks its arguments, fills a
 * parameter map, signs it with `RequestParams.addSign` and sends it through one of three retrying
 * transports: GET, POST or multipart POST. Every response body goes through `processData`, which
 * reads the JSON envelope and routes `code` 0 to the request's `CashResponseListener.onSuccess`
 * and anything else to `onError`. Each anonymous listener then maps those onto the caller's
 * callback. When an argument check fails, the method only logs and returns, so the caller's
 * callback is never invoked.
 */
package com.welrevio.client.core.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.http.HttpCallback;
import app.http.HttpClient;
import app.http.HttpTaskLauncher;
import app.sdk.request.RequestParams;
import app.util.common.PhoneUtils;

import com.welrevio.client.api.callback.KYCCallback;
import com.welrevio.client.api.callback.KYCFullCallback;
import com.welrevio.client.api.callback.PayTypeCallback;
import com.welrevio.client.api.entity.BankInfo;
import com.welrevio.client.api.entity.CashInfo;
import com.welrevio.client.api.entity.KYCFullInfo;
import com.welrevio.client.api.entity.KYCInfo;
import com.welrevio.client.api.entity.PayType;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashService {

    private static final String LOG_PREFIX = "SGCashService# ";
    /**
     * Fixed messages passed to callbacks alongside local error codes, since these failures have no
     * server-supplied reason.
     */
    private static final String ERR_REQUEST_FAILED = "Cash service error, Failed to request the server interface.";
    private static final String ERR_PARSE_FAILED = "Cash service error,Error parsing data returned from service";
    private static final String ERR_EMPTY_DATA = "Cash service error,The key data returned by the server is empty.";

    /**
     * Local error codes for an unparseable or incomplete envelope (-10000) and for an empty pay
     * type list (-10001).
     */
    private static final int ERROR_CODE_PARSE = -10000;
    private static final int ERROR_CODE_EMPTY = -10001;

    /**
     * Request field names; `appId` and `uid` are also read back from the KYC query response.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_UID = "uid";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CLIENT_PLAT = "clientPlat";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_NOTIFY_CP_URL = "notifyCpUrl";
    private static final String KEY_TRADE_NO = "tradeNo";
    private static final String KEY_PAY_TYPE = "payType";
    private static final String KEY_BANK_CARD = "bankCard";
    private static final String KEY_PAY_NAME = "payName";
    private static final String KEY_EXT_INFO = "extInfo";
    private static final String KEY_COUNTRY_CODE = "countryCode";
    private static final String KEY_BANK_CODE = "bankCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    /**
     * KYC field names shared by the create request and the query response parsing in `getKycInfo`.
     */
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_CARD_NAME = "cardName";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_SEX = "sex";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CARD_FRONT = "cardFront";
    private static final String KEY_CARD_BACK = "cardBack";
    private static final String KEY_REGION = "region";
    private static final String KEY_NATION_CODE = "nationCode";
    private static final String KEY_CODE = "code";

    /**
     * Passed unchanged to every transport helper; how the count is applied is up to `HttpClient`
     * and `HttpTaskLauncher`.
     */
    private static final int RETRY_TIMES = 2;
    /**
     * Sent as the `type` field when creating a cash order.
     */
    private static final int TYPE_CASH = 1;
    /**
     * These three keys are used only by `createCashOrder`.
     */
    private static final String KEY_PLAN_ID = "planId";
    private static final String KEY_PAY_CHANNEL_ID = "payChannelId";
    private static final String KEY_CP_UID = "cpUid";

    /**
     * Concatenates base and path with no separator, so any slash between them must come from the
     * base value; the URL is logged only in debug mode.
     */
    private static String getCreateCashOrderUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.APPLY_PAYMENT_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getCreateCashOrderUrl the url is " + url.toString());
        }
        return url.toString();
    }

    /**
     * Endpoint for the pay type list, called by `getPayTypeByCountryCode` via GET.
     */
    private static String getPayDataUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.GET_PAY_DATA_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getPayDataUrl the url is " + url.toString());
        }
        return url.toString();
    }

    private static String getQueryKycUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.KYC_QUERY_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getQueryKYCInfoUrl the url is " + url.toString());
        }
        return url.toString();
    }

    private static String getUpdateKycUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.KYC_UPDATE_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getUpdateKYCInfoUrl the url is " + url.toString());
        }
        return url.toString();
    }

    /**
     * Endpoint for the multipart KYC submission in `createKycInfo`.
     */
    private static String getCreateKycUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.KYC_CREATE_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getCreateKYCInfoUrl the url is " + url.toString());
        }
        return url.toString();
    }

    private static String getSendCaptchaUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSgSafeApi())
                .append(CashApiPaths.KYC_SEND_CODE_PATH);
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_PREFIX + "getSendCaptchaUrl the url is " + url.toString());
        }
        return url.toString();
    }

    /**
     * 请求获取支持的支付类型
     *
     * @param context  context
     * @param callback callback
     */
    public static void getPayTypeByCountryCode(Context context, String countryCode, final PayTypeCallback callback) {
        // A null context returns before the country code fallback below, which needs the context.
        if (context == null) {
            SGLog.i(LOG_PREFIX + "getPayTypeByCountryCode the param context is null");
            return;
        }
        // An empty or null country code is replaced by the device's own country code from
        // `PhoneUtils`.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PhoneUtils.getCountryCode(context);
        }
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "getPayTypeByCountryCode the param callback is null");
            return;
        }

        // Only `appId` and `countryCode` are sent; `addCommonParams` is not used here.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_APP_ID, SGInfo.getSGAppId());
        params.put(KEY_COUNTRY_CODE, countryCode);
        // Signing comes after all fields are in the map, so the signature covers every sent
        // parameter.
        RequestParams.addSign(params);

        executeGet(getPayDataUrl(), params, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // A missing `data` object or `payTypeList` array throws, giving that parse failure
                // rather than the empty-data error.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("payTypeList");
                // An empty list gives `ERROR_CODE_EMPTY`.
                if (array != null && array.length() > 0) {
                    PayType payType = new PayType();
                    // The country code comes from the first item only. For example,
                    // `[{countryCode:"XX",payType:"A"},{countryCode:"XX",payType:"B"}]` gives
                    // country "XX" and types `[A, B]`.
                    JSONObject itemObject = array.getJSONObject(0);
                    payType.setCountryCode(itemObject.getString("countryCode"));

                    ArrayList<String> typeList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        typeList.add(obj.getString("payType"));
                    }
                    payType.setTypeNameList(typeList);

                    // `specialList` is optional; when it is absent the bank list is never set.
                    // Missing bank fields become empty strings through `optString`.
                    JSONArray bankArray = dataObj.optJSONArray("specialList");
                    if (bankArray != null) {
                        ArrayList<BankInfo> bankInfoList = new ArrayList<>();
                        for (int i = 0; i < bankArray.length(); i++) {
                            JSONObject bankObj = bankArray.getJSONObject(i);
                            BankInfo info = new BankInfo();
                            info.setBankName(bankObj.optString("bank"));
                            info.setBankCode(bankObj.optString("bankCode"));
                            bankInfoList.add(info);
                        }
                        payType.setBankInfoList(bankInfoList);
                    }
                    callback.onGetPayTypeSuccess(payType);
                } else {
                    callback.onGetPayTypeFail(ERROR_CODE_EMPTY, ERR_EMPTY_DATA);
                }
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onGetPayTypeFail(errCode, resultStr);
            }
        });
    }

    public static void getKycInfo(final KYCFullCallback callback) {
        // Sends only the common identity fields, so the server identifies the record from `uid`
        // and `appId`.
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "getKYCInfo the param callback is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(params);
        RequestParams.addSign(params);

        executeGet(getQueryKycUrl(), params, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Core fields are read with throwing getters, so any one missing reports -10000
                // through `onFail`. The audit fields use opt getters and default to "" or 0.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                KYCFullInfo info = new KYCFullInfo();
                info.setAppId(dataObj.getString(KEY_APP_ID));
                info.setUid(dataObj.getString(KEY_UID));
                info.setCardId(dataObj.getString(KEY_CARD_ID));
                info.setCardFront(dataObj.getString(KEY_CARD_FRONT));
                info.setCardBack(dataObj.getString(KEY_CARD_BACK));
                info.setCardName(dataObj.getString(KEY_CARD_NAME));
                info.setBirthday(dataObj.getString(KEY_BIRTHDAY));
                info.setSex(dataObj.getString(KEY_SEX));
                info.setPhone(dataObj.getString(KEY_PHONE));
                info.setRegion(dataObj.getString(KEY_REGION));
                info.setStatus(dataObj.getInt("status"));
                info.setCreateTime(dataObj.getLong("createTime"));
                info.setAuditExplain(dataObj.optString("auditExplain"));
                info.setAuditor(dataObj.optString("auditor"));
                info.setUpdateTime(dataObj.optLong("updateTime"));
                info.setAuditTime(dataObj.optLong("auditTime"));
                callback.onSuccess(info);
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onFail(errCode, resultStr);
            }
        });
    }

    /**
     * 实名认证服务器
     *
     * @param kycInfo  kycInfo
     * @param callback callback
     */
    public static void createKycInfo(KYCInfo kycInfo, final KYCCallback callback) {
        // Both nulls are checked before any parameter is read from `kycInfo`.
        if (kycInfo == null) {
            SGLog.i(LOG_PREFIX + "createKYCInfo the param kycInfo is null");
            return;
        }
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "createKYCInfo the param callback is null");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        addCommonParams(params);
        // Every field is put even when null, unlike `updateKycInfo`, which skips empty id and
        // name.
        params.put(KEY_CARD_ID, kycInfo.getCardId());
        params.put(KEY_CARD_NAME, kycInfo.getCardName());
        params.put(KEY_BIRTHDAY, kycInfo.getBirthday());
        params.put(KEY_SEX, kycInfo.getSex());
        params.put(KEY_PHONE, kycInfo.getPhone());
        params.put(KEY_CODE, kycInfo.getCaptcha());
        params.put(KEY_COUNTRY_CODE, kycInfo.getCountryCode());
        params.put(KEY_REGION, kycInfo.getRegion());
        params.put(KEY_NATION_CODE, kycInfo.getNationCode());


        // The card images travel as multipart file parts, kept in a map separate from the text
        // fields.
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put(KEY_CARD_FRONT, kycInfo.getCardFront());
        fileParams.put(KEY_CARD_BACK, kycInfo.getCardBack());
        // Only the text parameters are signed; the file map is not passed to `addSign`.
        RequestParams.addSign(params);

        executePostWithFile(getCreateKycUrl(), params, fileParams, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success carries no data; the body past `code` 0 is ignored.
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onFail(errCode, resultStr);
            }
        });
    }

    public static void updateKycInfo(String cardId, String cardName, File cardFront, File cardBack,
                                     final KYCCallback callback) {
        // Only the callback is checked; the card id, name and files may each be null or empty.
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "updateKYCInfo the param callback is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(params);
        // An empty id or name is left out of the request rather than sent blank.
        RequestParams.putIfNotEmpty(params, KEY_CARD_ID, cardId);
        RequestParams.putIfNotEmpty(params, KEY_CARD_NAME, cardName);

        Map<String, File> fileParams = new HashMap<>();
        fileParams.put(KEY_CARD_FRONT, cardFront);
        fileParams.put(KEY_CARD_BACK, cardBack);
        RequestParams.addSign(params);

        executePostWithFile(getUpdateKycUrl(), params, fileParams, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onFail(errCode, resultStr);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param cashInfo cashInfo
     * @param callback callback
     */
    public static void createCashOrder(CashInfo cashInfo, final KYCCallback callback) {
        // Both checks happen before any network work, and a failure never reaches the callback.
        if (cashInfo == null) {
            SGLog.i(LOG_PREFIX + "createCashOrder the param cashInfo is null");
            return;
        }
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "createCashOrder the param callback is null");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        addCommonParams(params);
        // Channel, plan, pay channel and cp uid come from global `SGInfo` state, not from
        // `cashInfo`.
        params.put(KEY_CHANNEL_ID, SGInfo.getChannelCode());
        params.put(KEY_PLAN_ID, SGInfo.getSGPlanId());
        params.put(KEY_PAY_CHANNEL_ID, SGInfo.getValue(KEY_PAY_CHANNEL_ID));
        params.put(KEY_CP_UID, SGInfo.getCpUid());
        params.put(KEY_TYPE, TYPE_CASH);
        params.put(KEY_CLIENT_PLAT, "android");
        // Joins the device model and OS release with a comma. For example, model "X1" on release
        // "13" gives "X1,13".
        params.put(KEY_PHONE_MODEL, Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put(KEY_AMOUNT, cashInfo.getAmount());
        params.put(KEY_NOTIFY_CP_URL, cashInfo.getNotifyCpUrl());
        params.put(KEY_TRADE_NO, cashInfo.getTradeNo());
        params.put(KEY_PAY_TYPE, cashInfo.getPayType());
        params.put(KEY_BANK_CARD, cashInfo.getBankCard());
        params.put(KEY_PAY_NAME, cashInfo.getPayName());
        params.put(KEY_COUNTRY_CODE, cashInfo.getCountryCode());
        // Bank code and ext info are optional and are omitted when empty.
        RequestParams.putIfNotEmpty(params, KEY_BANK_CODE, cashInfo.getBankCode());
        RequestParams.putIfNotEmpty(params, KEY_EXT_INFO, cashInfo.getExtInfo());

        // Must stay after the last `put` so the optional fields above are covered by the
        // signature.
        RequestParams.addSign(params);

        executePost(getCreateCashOrderUrl(), params, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onFail(errCode, resultStr);
            }
        });
    }

    /**
     * 实名认证 -发送验证码
     *
     * @param phone    phone
     * @param callback callback
     */
    public static void sendCaptcha(String phone, String nationCode, final KYCCallback callback) {
        // An empty phone number or nation code is rejected before the callback check, with a log
        // line only.
        if (TextUtils.isEmpty(phone)) {
            SGLog.i(LOG_PREFIX + "sendCaptcha the param phone is null");
            return;
        }
        if (TextUtils.isEmpty(nationCode)) {
            SGLog.i(LOG_PREFIX + "sendCaptcha the param nationCode is null");
            return;
        }
        if (callback == null) {
            SGLog.i(LOG_PREFIX + "sendCaptcha the param callback is null");
            return;
        }

        // Builds its map by hand with `uid` and token, without the `appId` and `deviceId` that
        // `addCommonParams` would add.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_UID, SGInfo.getLongUid());
        params.put(KEY_ACCESS_TOKEN, SGInfo.getAuthToken());
        params.put(KEY_PHONE, phone);
        params.put(KEY_NATION_CODE, nationCode);
        RequestParams.addSign(params);

        executePost(getSendCaptchaUrl(), params, new CashResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String resultStr) {
                callback.onFail(errCode, resultStr);
            }
        });
    }

    /**
     * Fills the identity fields shared by the KYC and order requests; a null map is ignored.
     * Callers must run it before `addSign`.
     */
    private static void addCommonParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        params.put(KEY_APP_ID, SGInfo.getSGAppId());
        params.put(KEY_UID, SGInfo.getLongUid());
        params.put(KEY_ACCESS_TOKEN, SGInfo.getAuthToken());
        params.put(KEY_DEVICE_ID, SGInfo.getSGDeviceId());
    }

    private static void executeGet(String url, Map<String, Object> params, final CashResponseListener listener) {
        // Without a listener there is nowhere to deliver the result, so no request is sent.
        if (listener == null) {
            SGLog.i(LOG_PREFIX + "executeHttpGet the param processDataCallback is null");
            return;
        }

        HttpClient.getWithRetry(url, RETRY_TIMES, params, new HttpCallback() {
            @Override
            public void onSuccess(String resData) {
                // The GET response body is logged only in debug mode.
                if (SGInfo.isDebug()) {
                    SGLog.i(LOG_PREFIX + "executeHttpGet get success callback data: " + resData);
                }
                processData(resData, listener);
            }

            @Override
            public void onFailure(int errCode) {
                SGLog.i(LOG_PREFIX + "executeHttpGet get error callback code: " + errCode);
                // A transport failure passes the transport's error code together with the fixed
                // request-failed message, without reaching `processData`.
                listener.onError(errCode, ERR_REQUEST_FAILED);
            }
        });
    }

    private static void executePost(String url, Map<String, Object> params, final CashResponseListener listener) {
        if (listener == null) {
            SGLog.i(LOG_PREFIX + "executeHttpPost the param processDataCallback is null");
            return;
        }

        // Same flow as `executeGet`, but sends the map as a POST through
        // `HttpClient.postWithRetry`.
        HttpClient.postWithRetry(url, RETRY_TIMES, params, new HttpCallback() {
            @Override
            public void onSuccess(String resData) {
                SGLog.i(LOG_PREFIX + "executeHttpPost get success callback data: " + resData);
                processData(resData, listener);
            }

            @Override
            public void onFailure(int errCode) {
                SGLog.i(LOG_PREFIX + "executeHttpPost get error callback code: " + errCode);
                listener.onError(errCode, ERR_REQUEST_FAILED);
            }
        });
    }

    private static void executePostWithFile(String url, Map<String, Object> params, Map<String, File> fileMap,
                                            final CashResponseListener listener) {
        if (listener == null) {
            SGLog.i(LOG_PREFIX + "executeHttpPostWithFile the param processDataCallback is null");
            return;
        }

        // Multipart uploads go through `HttpTaskLauncher` rather than `HttpClient`, with the same
        // retry count and callback shape.
        HttpTaskLauncher.postWithFile(url, RETRY_TIMES, params, fileMap, new HttpCallback() {
            @Override
            public void onSuccess(String resData) {
                SGLog.i(LOG_PREFIX + "executeHttpPostWithFile get success callback data: " + resData);
                processData(resData, listener);
            }

            @Override
            public void onFailure(int errCode) {
                SGLog.i(LOG_PREFIX + "executeHttpPostWithFile get error callback code: " + errCode);
                listener.onError(errCode, ERR_REQUEST_FAILED);
            }
        });
    }

    /**
     * Parses the response envelope and dispatches it. For example, `{"code":0,"reason":"ok",...}`
     * calls `onSuccess` with the whole object, and `{"code":7,"reason":"x"}` calls `onError(7,
     * "x")`.
     */
    private static void processData(String resultStr, CashResponseListener processDataCallback) {
        try {
            JSONObject obj = new JSONObject(resultStr);
            int code = obj.getInt("code");
            // `reason` is required even on success; an envelope without it is treated as a parse
            // failure.
            String reason = obj.getString("reason");
            if (code == 0) {
                processDataCallback.onSuccess(obj);
            } else {
                processDataCallback.onError(code, reason);
            }
        } catch (JSONException e) {
            if (SGInfo.isDebug()) {
                SGLog.e(LOG_PREFIX + "processData parse data " + e.toString(), e);
            }
            // All parse failures collapse to -10000 with a fixed message; the exception detail is
            // logged only in debug mode.
            processDataCallback.onError(ERROR_CODE_PARSE, ERR_PARSE_FAILED);
        }
    }
}
