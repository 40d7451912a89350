/*
 * Creates payment orders on the server and turns the reply into a SessionInfo for the caller. The
 * public create methods all funnel into doCreateOrder. It throttles requests with the shared
 * orderInFlight flag and lastOrderTime, builds a signed parameter map and posts it.
 * OrderCreateCallback then clears the flag and runs handleOrderResponse on the UI thread. That
 * handler sends failures to PayCallBack.onPayFail and successes to OrderCallBack.onOrderResult,
 * writing each outcome to FileLogUtils. saveChannelOrderId separately uploads a channel order id
 * with retries and only logs the result.
 */
package com.welrevio.client.core.service;

import android.app.Activity;
import android.text.TextUtils;

import app.http.HttpCallback;
import app.http.HttpClient;
import app.util.common.FileLogUtils;
import app.sdk.base.util.JsonUtils;
import app.sdk.model.SessionInfo;
import app.sdk.request.RequestParams;

import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.config.SGErrorCode;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OrderService {
    private static final String LOG_TAG = "OrderService# ";
    /**
     * Shared by all callers. It is null until setOrderType runs and is then sent as order_type on
     * every later create request.
     */
    private static String orderType;
    private static final String AD_CHANNEL_ID_KEY = "SgAdChannelId";
    private static final String NOTIFY_URL_KEY = "sgPayNotifyUrl";
    /**
     * Throttle window in milliseconds, applied only while a create request is still in flight.
     */
    public static final int MIN_ORDER_INTERVAL_MS = 2000;
    /**
     * Passed to uploadWithRetry as the retry count in saveChannelOrderId.
     */
    private static final int RETRY_TIMES = 2;

    //--------------------------------- obtain url ------------------------------------------------

    public static void setOrderType(String orderType) {
        OrderService.orderType = orderType;
    }

    private static String getCreateOrderUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SGInfo.getSgSafeApi()).append("pchannel/order/create");

        return sb.toString();
    }

    /**
     * Builds base + pchannel/all_powerful/{appId}/{channelCode}/1/{planId}/saveChannelOrderId from
     * SGInfo values read at call time.
     */
    private static String getSaveChannelOrderIdUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SGInfo.getSgSafeApi()).append("pchannel/all_powerful")
                .append("/")
                .append(SGInfo.getSGAppId())
                .append("/")
                .append(SGInfo.getChannelCode())
                .append("/1/")
                .append(SGInfo.getSGPlanId())
                .append("/saveChannelOrderId");
        if (SGInfo.isDebug()) {
            SGLog.i(LOG_TAG + "getSaveChannelUrl the url is " + sb.toString());
        }

        return sb.toString();
    }

    public static String getPayNotifyUrl() {

        return SGInfo.getValue(NOTIFY_URL_KEY);
    }

    private static String getOrderType() {

        return orderType;
    }

    /**
     * @param roleId           该项目用户ID
     * @param payInfo          该项目订单支付请求的参数
     * @param callBack         订单创建成功后的回调
     * @param payCallBack 订单创建失败时的支付回调
     */
    public static void createOrder(Activity activity, long roleId, long uid, PayInfo payInfo, OrderCallBack callBack, PayCallBack payCallBack) {
        // Uses the channel id and plan id from SGInfo and sends no channel extension info.
        doCreateOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, roleId, uid, payInfo, callBack, payCallBack, null);
    }

    public static void createOrderWithExtInfo(Activity activity, long roleId, long uid, PayInfo payInfo, OrderCallBack callBack, PayCallBack payCallBack, String extInfo) {
        doCreateOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, roleId, uid, payInfo, callBack, payCallBack, extInfo);
    }

    /**
     * Throttles and then posts the create request. The outcome reaches payCallBack on
     * failure, or callBack on success, through OrderCreateCallback.
     */
    public static void doCreateOrder(String sdkChannelId, String planId, Activity activity, long roleId, long uid, PayInfo payInfo, OrderCallBack callBack, PayCallBack payCallBack, String extInfo) {
        // The markers appended here record how far the call got; the outcome is written later by
        // logFailure or logSuccess.
        FileLogUtils.append(FileLogUtils.formatCaller("os"));
        FileLogUtils.append("CPO|");
        try {
            FileLogUtils.append("b|");
            long nowMills = System.currentTimeMillis();
            // Rejects only when both conditions hold: a request is still unanswered, and it
            // started at most 2000 ms ago. Example: a request started 1500 ms ago and still
            // unanswered gives code 2070. If it started 2500 ms ago, a new request goes out even
            // though the flag is still set.
            if (orderInFlight.get() && nowMills - lastOrderTime <= MIN_ORDER_INTERVAL_MS) {
                PayResult payResult = new PayResult(
                        2070,
                        "Pay failed : " + "order create too frequently",
                        payInfo.getGameTradeNo()
                );
                payCallBack.onPayFail(payInfo, payResult);
                FileLogUtils.logFailure(false);

                return;
            } else {
                FileLogUtils.append("p|");
                // The flag and timestamp are set before posting, so a second call arriving before
                // the response is throttled.
                orderInFlight.set(true);
                lastOrderTime = nowMills;
                HttpClient.post(
                        getCreateOrderUrl(),
                        buildOrderParams(activity, roleId, Long.valueOf(uid), payInfo, extInfo, sdkChannelId, planId),
                        new OrderCreateCallback(activity, payInfo, payCallBack, callBack)
                );
            }
        } catch (Exception e) {
            // Any exception while building or posting is reported as code 2010 with the exception
            // message. One example is a null sdkChannelId reaching hasMultipleChannels.
            PayResult result = new PayResult(
                    2010,
                    "[SG]order created failed, " + e.getMessage(),
                    payInfo.getGameTradeNo());
            payCallBack.onPayFail(payInfo, result);
            FileLogUtils.logFailure(true);
        }
    }

    /**
     * Runs on the UI thread via the create tasks. A non-200 status ends in onPayFail with code
     * 2010. With status 200, the body is parsed, and a top-level code of "0" yields a populated
     * SessionInfo for callBack.
     */
    static void handleOrderResponse(int httpCode, String data, PayInfo payInfo, PayCallBack payCallBack, OrderCallBack callBack) {
        if (httpCode != 200) {
            SGLog.e("sdkserver http code is not correct" + ", http code is " + httpCode);
            PayResult result = new PayResult(
                    2010,
                    "[SG]order created failed, http code is " + httpCode,
                    payInfo.getGameTradeNo());
            if (null != payCallBack) {
                payCallBack.onPayFail(payInfo, result);
            }
            FileLogUtils.logFailure(false);

            return;
        }

        final SessionInfo sessionInfo;
        try {
            sessionInfo = new SessionInfo();
            JSONObject retJson = new JSONObject(data);
            String code = JsonUtils.getString(retJson, "code");
            // The server's top-level code is stored as the session token in every parsed case,
            // including failed codes.
            sessionInfo.setToken(code);
            if ("0".equals(code)) {
                JSONObject result = retJson.getJSONObject("result");
                SessionInfo.Account account2 = new SessionInfo.Account();
                SessionInfo.Account.Profile profile = new SessionInfo.Account.Profile();
                account2.setProfile(profile);
                // Fields of result.orderInfo are copied into the profile. The code and msg fields
                // are required, and a missing one throws into the catch block; the other fields
                // are copied only when present.
                JSONObject jsonObject = result.getJSONObject("orderInfo");
                profile.setUserName(jsonObject.getString("code"));
                profile.setAvatarUrl(jsonObject.getString("msg"));
                if (jsonObject.has("channelUid")) {
                    profile.setEmail(jsonObject.getString("channelUid"));
                }

                if (jsonObject.has("tradeNo")) {
                    profile.setBirthday(jsonObject.getString("tradeNo"));
                }

                if (jsonObject.has("channelTradeNo")) {
                    profile.setRealName(jsonObject.getString("channelTradeNo"));
                }

                if (jsonObject.has("extInfo")) {
                    profile.setPhone(jsonObject.getString("extInfo"));
                }

                sessionInfo.setAccount(account2);
                // userId takes whatever the profile's birthday holds, which is the tradeNo entry
                // when that was present.
                sessionInfo.setUserId(profile.getBirthday());
            } else {
                SGLog.e("sdkserver response code is not correct, response is " + data);
                // getString throws when reason is missing, so such a reply ends in the catch block
                // as a plain 2010 and skips the 8010 mapping below.
                SGLog.e("创建订单失败:" + retJson.getString("reason"));
                PayResult result = new PayResult(
                        2010,
                        "[SG]order created failed, response code is " + code,
                        payInfo.getGameTradeNo());

                // Server code 8010 keeps its own code and takes its message from
                // SGErrorCode.parseCode; every other failed code stays 2010.
                if (String.valueOf(8010).equals(code)) {
                    result.setCode(8010);
                    result.setMsg(SGErrorCode.parseCode(8010));
                }
                // With a null payCallBack, execution continues to onOrderResult with a
                // session holding only the token.
                if (null != payCallBack) {
                    payCallBack.onPayFail(payInfo, result);
                    FileLogUtils.logFailure(false);
                    return;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing result or orderInfo object, or an empty body with status
            // 200 all land here as code 2010 carrying the exception text.
            SGLog.e("parse sdkserver ret failed, data = " + data, e);
            PayResult result = new PayResult(
                    2010,
                    "[SG]order created failed, " + e,
                    payInfo.getGameTradeNo());
            if (null != payCallBack) {
                payCallBack.onPayFail(payInfo, result);
            }
            FileLogUtils.logFailure(true);
            return;
        }
        // Reached when code is "0", or on a failed code with no payCallBack.
        callBack.onOrderResult(payInfo, sessionInfo);
        FileLogUtils.logSuccess();
    }

    @Deprecated
    public static void createOrderLegacy(Activity activity, String eid, long roleId, long uid, PayInfo payInfo, OrderCallBack callBack, PayCallBack payCallBack) {
        // eid is not used; this behaves exactly like createOrder.
        doCreateOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, roleId, uid, payInfo, callBack, payCallBack, null);
    }

    @Deprecated
    public static void createOrderForChannelLegacy(String sdkChannelId, String planId, Activity activity, long roleId, long uid, PayInfo payInfo, OrderCallBack callBack, PayCallBack payCallBack) {
        doCreateOrder(sdkChannelId, planId, activity, roleId, uid, payInfo, callBack, payCallBack, null);
    }

    /**
     * Shared with OrderCreateCallback, which resets it when the response arrives; doCreateOrder
     * checks it together with lastOrderTime.
     */
    static AtomicBoolean orderInFlight = new AtomicBoolean(false);
    /**
     * Start time of the last posted create request. It starts at class-load time but only matters
     * while orderInFlight is set.
     */
    private static long lastOrderTime = System.currentTimeMillis();

    //--------------------------------- post params ---------------------------------
    private static Map buildOrderParams(Activity activity, long roleId, Long uid, PayInfo payInfo, String channelExtInfo, String sdkChannelId, String planId) {
        HashMap map = new HashMap();
        // roleId is sent as cp_uid, while role_id comes from PayInfo; uid is used only for the
        // token info.
        RequestParams.putIfNotEmpty(map, "cp_uid", String.valueOf(roleId));
        RequestParams.putIfNotEmpty(map, "order_type", getOrderType());
        RequestParams.putIfNotEmpty(map, "role_id", payInfo.getRoleId());
        RequestParams.putIfNotEmpty(map, "goods_id", payInfo.getProductId());
        RequestParams.putIfNotEmpty(map, "pay_description", payInfo.getProductDesc());
        RequestParams.putIfNotEmpty(map, "server_id", payInfo.getServerId());
        RequestParams.putIfNotEmpty(map, "cp_order_id", payInfo.getGameTradeNo());
        RequestParams.putIfNotEmpty(map, "notify_cp_url", payInfo.getGameCallbackUrl());
        RequestParams.putIfNotEmpty(map, "channel_ext_info", channelExtInfo);
        RequestParams.addDefaultAppInfo(map);
        RequestParams.addDeviceInfo(map);
        RequestParams.addTokenInfo(map, SGInfo.getAuthToken(), uid);

        // Sends the channel id whole only when it lists more than one channel.
        if (hasMultipleChannels(sdkChannelId)) {
            RequestParams.putIfNotEmpty(map, "packageChannels", sdkChannelId);
        }
        String adChannelIdFromInfo = SGInfo.getValue(AD_CHANNEL_ID_KEY);
        // Configuration value first. If that is null or empty, the "welrevio" SharedPreferences entry
        // under the same key is used, which may itself be null.
        String adChannelId = (adChannelIdFromInfo == null || adChannelIdFromInfo.length() == 0) ? activity.getSharedPreferences("welrevio", Activity.MODE_PRIVATE).getString(AD_CHANNEL_ID_KEY, null) : adChannelIdFromInfo;
        RequestParams.putIfNotEmpty(map, "adChannelId", adChannelId);
        // Called once every other entry is in the map, so new parameters belong above this line.
        RequestParams.addSign(map);
        return map;
    }
    //--------------------------------- post params ---------------------------------

    public static void reportOrder(SessionInfo sessionInfo) {
        reportOrderForChannel(SGInfo.getChannelId(), SGInfo.getSGPlanId(), sessionInfo);
    }

    public static void reportOrderForChannel(String sdkChannelId, String planId, SessionInfo sessionInfo) {
    }

    public static void confirmOrder(SessionInfo sessionInfo) {
        confirmOrderForChannel(SGInfo.getChannelId(), SGInfo.getSGPlanId(), sessionInfo);
    }

    public static void confirmOrderForChannel(String sdkChannelId, String planId, SessionInfo sessionInfo) {
    }

    private static boolean hasMultipleChannels(String sdkChannelId) {
        // Splits on semicolons or commas. For example, "a;b" gives 2 parts and returns true, while
        // "a" or "" gives 1 part and returns false. A null id throws.
        String[] channelIdArray = sdkChannelId.split("[;,]");

        return channelIdArray.length > 1;
    }

    public static void saveChannelOrderId(String tradeNo, String channelOrderId, String extInfo) {
        // Each of the three values must be non-empty; the first empty one is logged, and the
        // method returns without sending a request.
        if (TextUtils.isEmpty(tradeNo)) {
            SGLog.i(LOG_TAG + "saveChannelOrderId the param tradeNo is null");

            return;
        }

        if (TextUtils.isEmpty(channelOrderId)) {
            SGLog.i(LOG_TAG + "saveChannelOrderId the param orderNum is null");

            return;
        }

        if (TextUtils.isEmpty(extInfo)) {
            SGLog.i(LOG_TAG + "saveChannelOrderId the param extInfo is null");

            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("channelOrderId", channelOrderId);
        params.put("orderId", tradeNo);
        params.put("extInfo", extInfo);
        String url = getSaveChannelOrderIdUrl();
        // Both outcomes are only logged, so callers receive no result from this upload.
        HttpClient.uploadWithRetry(url, RETRY_TIMES, params, new HttpCallback() {
            @Override
            public void onFailure(int code) {
                SGLog.i(LOG_TAG + "saveChannelOrderId get error callback code: " + code);
            }

            @Override
            public void onSuccess(String data) {
                SGLog.i(LOG_TAG + "saveChannelOrderId get success callback data: " + data);
            }
        });
    }
}
