/*
 * Builds the SDK's account, binding, configuration, advertising and payment requests, mostly one
 * method per server endpoint. Most methods fill a fresh HashMap with their own fields and shared
 * groups from ParamUtils and RequestParams, then call addSign last. They hand the map to
 * HttpClient, whose callback parses the reply with an HwJsonParser method and reports a code and a
 * result object to the caller. postRequest and getRequest are the shared paths for ResultCallback
 * endpoints. postTokenRequest, login and getUserInfo also store a successful session, in LoginMgr
 * or LoginStateManager, and addAccountParams and logout later read LoginMgr's copy. The two verify
 * methods instead post through SGHwHttpUtil, wait for the reply and return a boolean.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.sdk.request.RequestParams;
import app.util.common.LogUtils;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.sdk.pay.gp.GooglePurchase;
import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.HwJsonParser;
import com.welrevio.client.utils.ParamUtils;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;

import sdk.facade.SdkImpl;
import sdk.facade.SdkFacade.AuthListener;
import sdk.facade.SdkFacade.LoginResult;
import sdk.facade.callback.SdkCallbacks.AdvertiseCallback;
import sdk.facade.callback.SdkCallbacks.LoginCallback;
import sdk.facade.callback.SdkCallbacks.PayResultCallback;
import sdk.facade.callback.SdkCallbacks.TokenCallback;
import sdk.facade.model.AdvertiseData;
import sdk.facade.model.PrePayData;
import sdk.facade.model.UserSession;

import java.util.HashMap;
import java.util.Map;

public class NetWorkMgr {
    private static String TAG = "NetWorkMgr";
    /**
     * Last point balance from the server. It keeps its initial value until requestPriceAndBalance
     * gets a reply with code 0, then holds that reply's sgPoint. It is public and static, so every
     * reader sees the most recent value written.
     */
    public static String pointBalance = "-100";
    private static NetWorkMgr instance;
    /**
     * Index 0 is the message setDefaultError uses and index 1 the one setServerError uses, so
     * reordering the array swaps them.
     */
    private static String[] errorMessages = {"please check your network", "server is error"};

    /**
     * Sends a POST; getRequest sends a GET. If the parser returns null
     * the callback is never called, so a caller waiting on it gets no answer.
     */
    private void postRequest(final String url, final Map<String, Object> params,
                             final ResultCallback callback) {
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onFailure(final int msgId) {
                LogUtils.error("Network Request failed." + msgId);
                if (callback != null)
                    callback.onResult(msgId, null);
            }

            @Override
            public void onSuccess(String data) {
                SdkUtils.logDebug(TAG, " doPostRequest " + url + " " + data);
                // POST replies are parsed with parseOrderResult, while GET replies in getRequest
                // use parseOrderInfo. The code passed on is the parsed body's code, but onFailure
                // passes HttpClient's msgId with a null response, so a callback must expect a null
                // response when the code is non-zero.
                Response jsonResp = HwJsonParser.parseOrderResult(data);

                if (callback != null && jsonResp != null) {
                    callback.onResult(jsonResp.code, jsonResp);
                }
            }
        });
    }

    /**
     * Parsed reply for the ResultCallback endpoints, holding a numeric code and a message string.
     * For some endpoints the message carries the payload: getRelatedType reads an int from it, and
     * getRelateTypeByDeviceId stores it as the device id.
     */
    public static class Response {
        /**
         * Starts as NETWORK_ERROR, so a Response whose code the parser never sets reads as a
         * failure rather than as success.
         */
        public int code = ErrorMessages.NETWORK_ERROR;
        public String message;

        /**
         * Paired presets: this one gives NETWORK_ERROR with errorMessages[0], and setServerError
         * gives RESULT_FAILED with errorMessages[1].
         */
        public void setDefaultError() {
            this.code = ErrorMessages.NETWORK_ERROR;
            this.message = errorMessages[0];
        }

        public void setServerError() {
            this.code = ErrorMessages.RESULT_FAILED;
            this.message = errorMessages[1];
        }
    }

    /**
     * Callers in this class treat code 0 as success, for example getRelateTypeByDeviceId. After a
     * transport failure the code is HttpClient's msgId and response is null.
     */
    public interface ResultCallback {
        void onResult(int code, Response response);
    }

    /**
     * Creates the one shared instance lazily on first call. The class keeps no per-request fields,
     * so each call builds its own parameter map.
     */
    public static NetWorkMgr getInstance() {
        if (instance == null)
            instance = new NetWorkMgr();
        return instance;
    }

    /**
     * Sends a GET and parses with parseOrderInfo. As with postRequest, a
     * null parse result means no callback.
     */
    private void getRequest(final String url, final Map<String, Object> params,
                                   final ResultCallback callback) {

        HttpClient.get(url, params, new HttpCallback() {

            @Override
            public void onFailure(int msgId) {
                LogUtils.debug("Network Request failed.");
                if (callback != null)
                    callback.onResult(msgId, null);

            }

            @Override
            public void onSuccess(String data) {
                SdkUtils.logDebug(TAG, " doPostRequest " + url + " " + data);
                Response jsonResp = HwJsonParser.parseOrderInfo(data);

                if (callback != null && jsonResp != null) {
                    callback.onResult(jsonResp.code, jsonResp);
                }
            }
        });
    }

    public void resumeEGPoint(String orderId, final ResultCallback callback) {
        Log.d(TAG, "doResumeEGPoint ...... " + "orderId = " + orderId);
        // Sends order_id with the session fields to sgPayUrl, then lets postRequest parse the
        // reply with parseOrderResult.
        Map<String, Object> params = new HashMap<String, Object>();
        ParamUtils.addSessionParams(params);
        ParamUtils.putIfNotEmpty(params, "order_id", orderId);
        RequestParams.addDefaultAppInfo(params);
        // addSign is the last put in these builders, so every field is already in the map when it
        // runs; a field put after it would not be there when it runs.
        ParamUtils.addSign(params);

        postRequest(ApiUrls.sgPayUrl, params, callback);
    }

    /**
     * 注册绑定
     */

    public void registerBinding(String userName,
                                String password, final ResultCallback callback) {
        Log.d(TAG, "doBindingRegister .....");
        Map<String, Object> params = new HashMap<String, Object>();

        ParamUtils.putIfNotEmpty(params, "username", userName);
        ParamUtils.putIfNotEmpty(params, "password", password);
        ParamUtils.addCommonParams(params);
        ParamUtils.addSessionParams(params);
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.registBindUrl, params, callback);
    }

    public void getPayPrice(final ResultCallback callback) {
        Log.d(TAG, "dogetPayPrice.........");
        // Reads the pending PayInfo from PayManager. When there is none, good_id is left out and
        // the request is still sent.
        PayInfo payInfo = PayManager.getInstance().payInfo;
        Map<String, Object> params = new HashMap<String, Object>();
        if (payInfo != null) {
            params.put("good_id", payInfo.getProductId());
        }
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        // The answer goes through getRequest, so it is parsed by parseOrderInfo rather than
        // parseOrderResult.
        getRequest(ApiUrls.goodPriceUrl, params, callback);
    }

    /**
     * Shared sender for the token endpoints. It adds common fields, app info and the signature to
     * the caller's map, changing that map in place, then posts it and parses the reply into a
     * UserSession. The callback gets the session's code and the session object itself.
     */
    private void postTokenRequest(final String url,
                                  Map<String, Object> params, final TokenCallback callback) {
        ParamUtils.addCommonParams(params);
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        HttpClient.post(url, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("getTokenDevice onHttpError:" + msgId);
                        // After a transport failure LoginMgr's session stays as it was; only a
                        // parsed reply replaces it, and a non-zero code clears it to null.
                        if (callback != null) callback.onResult(msgId, null);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, url + " ===> " + data);
                        UserSession loginResult = HwJsonParser.parseToken(data);
                        // only a successful result is kept as the current session
                        LoginMgr.getInstance().loginResult = loginResult.getCode() == 0 ? loginResult : null;

                        if (callback != null)
                            callback.onResult(loginResult.getCode(), loginResult);
                    }
                });
    }

    /**
     * 修改密码
     */
    public void changePasswordByEmail(String account,
                                      String password, final ResultCallback callback) {
        Log.d(TAG, "doChgPwdByEmail account = " + account);
        Map<String, Object> params = new HashMap<String, Object>();

        // The account goes in addTokenAndUid's uid position with an empty token, and new_pw is
        // added with a plain put.
        ParamUtils.addTokenAndUid(params, "", account);
        params.put("new_pw", password);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.resetPasswordUrl, params, callback);
    }


    /**
     * 登录
     */
    public void login(String loginName,
                      String password, String oldPassword, String type,
                      final AuthListener listener) {
        Log.d(TAG, "doLogin .....");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // oldPassword and type are put through putIfNotEmpty like the other credentials, before
        // app info and the signature.
        ParamUtils.addCommonParams(params);
        ParamUtils.putIfNotEmpty(params, "login_name", loginName);
        ParamUtils.putIfNotEmpty(params, "password", password);
        ParamUtils.putIfNotEmpty(params, "old_password", oldPassword);
        ParamUtils.putIfNotEmpty(params, "type", type);

        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        HttpClient.post(ApiUrls.loginUrl, params,
                new HttpCallback() {
                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("doLogin onHttpError:" + msgId);
                        if (listener != null) listener.onResult(msgId, null);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, "doLogin.." + ApiUrls.loginUrl + "  "
                                + data);
                        LoginResult loginResult = HwJsonParser
                                .parseUserInfoWithName(data);

                        // Set to false on every parsed login reply, whatever the parser set,
                        // before the result is stored or passed on.
                        loginResult.isBindRequired = false;
                        // The result is stored in LoginStateManager, not LoginMgr, so
                        // addAccountParams and logout, which read LoginMgr, do not see a session
                        // created here.
                        LoginStateManager.getInstance().loginResult = loginResult.resultCode == 0 ? loginResult : null;

                        if (listener != null)
                            listener.onResult(loginResult.resultCode, loginResult);
                    }
                });
    }

    public void registerAccount(String account,
                                String password, final TokenCallback callback) {

        Log.d(TAG, "registAcc....");
        // Posted through postTokenRequest, so a reply with code 0 also becomes LoginMgr's current
        // session.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", account);
        params.put("password", password);
        postTokenRequest(ApiUrls.registUrl, params, callback);
    }

    /**
     * 检查验证码
     */
    public void checkVerificationCode(String account,
                                      String code, final ResultCallback callback) {
        Log.d(TAG, "doCheckYZM account = " + account);
        // Only email, code and the signature are sent; no app info, common fields or session
        // fields are added.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", account);
        params.put("code", code);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.checkCodeUrl, params, callback);
    }

    public void getVerificationCode(String account,
                                    final ResultCallback callback) {
        Log.d(TAG, "getCheckYZM email = " + account);
        // Same minimal shape as checkVerificationCode: just the email and the signature.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", account);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.sendCodeUrl, params, callback);
    }

    public void bindFacebook(String userID, String nickName, final ResultCallback callback) {
        Log.d(TAG, "binding2Fb....");
        // Uses the map that addDefaultAppInfo returns when given null as the request map, so app
        // info goes in first and each later put lands in that returned map.
        Map<String, Object> params = RequestParams.addDefaultAppInfo(null);
        // The URL is relateBindUrl plus a plan path built from the Facebook type. bindGoogle and
        // bindLine follow the same pattern with their own types.
        String urlPath = ParamUtils.buildPlanPath(AppConfig.TYPE_FACEBOOK);
        ParamUtils.putIfNotEmpty(params, "facebook_id", userID);
        ParamUtils.putIfNotEmpty(params, "nickname", nickName);
        ParamUtils.putIfNotEmpty(params, "auth_type",
                String.valueOf(AppConfig.TYPE_FACEBOOK));
        ParamUtils.addCommonParams(params);

        // Adds the uid of LoginMgr's current session, if there is one, and relies on the map being
        // changed in place because the return value is ignored.
        addAccountParams(params);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.relateBindUrl + urlPath, params,
                callback);

    }

    public void getSyncConfig(final Activity activity) {
        // Reports nothing back to the caller. Failures are only logged, and a reply goes to
        // parseConfig together with the activity.
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addCommonParams(params);
        ParamUtils.addSign(params);
        HttpClient.get(ApiUrls.paramConfirmUrl, params,
                new HttpCallback() {
                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("doGetSyncCfg onHttpError:" + msgId);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.paramConfirmUrl + " ===》 "
                                + data);
                        HwJsonParser.parseConfig(data, activity);
                    }

                });
    }


    public void getAdvertiseData(final AdvertiseCallback callback) {
        Log.d(TAG, "getAdvertiseData......");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The callback gets the AdvertiseData returned by parseAdConfig and that object's own
        // code, not a Response.
        ParamUtils.addCommonParams(params);
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        HttpClient.get(ApiUrls.adGetUrl, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("getAdvertiseData onHttpError:" + msgId);
                        if (callback != null) callback.onResult(msgId, null);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.adGetUrl + " ===》 "
                                + data);
                        AdvertiseData advertiseData = HwJsonParser.parseAdConfig(data);
                        if (callback != null)
                            callback.onResult(advertiseData.getCode(), advertiseData);
                    }
                });
    }

    void getNewMsgNum(final ResultCallback callback) {
        Log.d(TAG, "doGetNewMsgNum...");
        // Package-private; sends only the session fields and the signature, and the reply is
        // parsed through getRequest.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParamUtils.addSessionParams(params);
        ParamUtils.addSign(params);
        getRequest(ApiUrls.faqNewMessageNumberUrl, params, callback);
    }

    public void getRelateTypeByDeviceId(final Activity activity, final LoginCallback callback) {
        Log.d(TAG, "getRelateTypeByDeviceId......");

        String androidId = SdkUtils.getSavedAdvertiseId(activity);
        boolean isSentAndroidId = LoginPrefs.isAdIdDone(activity);
        // The saved id and the LoginPrefs flag choose the path. If the saved id is empty and
        // isAdIdDone is true, it first asks the server for an id with getAndroidId, saves
        // response.message through setAndroidId, then calls getRelatedType with it. If the saved
        // id is present, or the flag is false, it calls getRelatedType directly with the saved
        // value.
        if (TextUtils.isEmpty(androidId) && isSentAndroidId) {
            SdkUtils.logDebug(TAG, "getRelateTypeByDeviceId: " + androidId);
            getInstance().getAndroidId(activity, new ResultCallback() {
                @Override
                public void onResult(int code, Response response) {
                    if (code == 0) {
                        LoginPrefs.setAndroidId(activity, response.message);
                        getRelatedType(response.message, callback);
                    } else {
                        // On the server path a non-zero code stops here: the progress dialog is
                        // dismissed, a toast shows the message for that code, and the
                        // LoginCallback is not called.
                        DialogUtils.dismissProgressDialog(activity);
                        DialogUtils.showToast(activity,
                                ErrorMessages.getErrorMessage(activity, code));
                    }
                }
            });
        } else
            getRelatedType(androidId, callback);
    }

    public void getPayKeyByOrder(final Activity activity) {
        // Builds the plan path from the Google type. getPayKeyByType does the same with
        // CHANNEL_ID_A, and both feed syncPayKey.
        String urlParams = ParamUtils.buildPlanPath(AppConfig.TYPE_GOOGLE);
        syncPayKey(ApiUrls.channelParamUrl + urlParams, activity);
    }

    /**
     * 验证gg订单
     */
    public boolean verifyGooglePay(GooglePurchase purchase) {


        // Uses the RequestParams helpers for both the puts and the signature, and puts a version
        // path rather than a plan path into the URL.
        HashMap params = new HashMap<>();
        RequestParams.putIfNotEmpty(params, "signed_data",
                purchase.getSignedData());
        RequestParams.putIfNotEmpty(params, "google_signature",
                purchase.getSignature());
        RequestParams.putIfNotEmpty(params, "order_id", purchase.getOrderId());

        RequestParams.addDefaultAppInfo(params);
        RequestParams.addSign(params);

        String typeParams = ParamUtils.buildVersionPath(AppConfig.TYPE_GOOGLE);
        // SGHwHttpUtil.post returns the reply body itself, so this method waits for the server and
        // so must run off Android's main thread. The boolean is simply isResponseOk on that body.
        String response = SGHwHttpUtil.post(
                ApiUrls.verifyPayUrl + typeParams, params, "UTF-8");
        SdkUtils.logDebug(TAG, "handleGGPayByServer ......>>> "
                + ApiUrls.verifyPayUrl + typeParams + " ---->"
                + response);
        if (HwJsonParser.isResponseOk(response)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Transport failure reports msgId with a type of -1. A reply is parsed with parseOrderInfo,
     * and its message is turned into an int through parseIntOrDefault with -1 as the default. The
     * callback then gets the reply code and that int.
     */
    private void getRelatedType(String androidId, final LoginCallback callback) {
        Log.d(TAG, "getRelatedType......");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", androidId);

        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);
        HttpClient.get(ApiUrls.newRelateTypeUrl, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("getRelatedType onHttpError:" + msgId);
                        if (callback != null)
                            callback.onResult(msgId, -1);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.newRelateTypeUrl + " ====> "
                                + data);
                        Response response = HwJsonParser.parseOrderInfo(data);
                        int supportType = HwJsonParser.parseIntOrDefault(response.message, -1);
                        if (callback != null) {
                            callback.onResult(response.code, supportType);
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(String uid, String token, final AuthListener listener) {
        Log.d(TAG, "getUserInfo....");
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParamUtils.addCommonParams(params);
        RequestParams.addDefaultAppInfo(params);

        // The token and uid come from the caller, not from any stored session.
        ParamUtils.addTokenAndUid(params, token, uid);
        ParamUtils.addSign(params);

        HttpClient.get(ApiUrls.infoGetUrl,
                params, new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("getUserInfo onHttpError:" + msgId);
                        if (listener != null)
                            listener.onResult(msgId, null);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.infoGetUrl + "===>" + data);
                        LoginResult loginResult = HwJsonParser.parseCpUserInfo(data);

                        // As in login, a reply with resultCode 0 becomes LoginStateManager's
                        // result, and any other code clears it to null.
                        LoginStateManager.getInstance().loginResult = loginResult.resultCode == 0 ? loginResult : null;

                        if (listener != null)
                            listener.onResult(loginResult.resultCode, loginResult);
                    }
                });
    }

    public void resetDevice() {
        Log.d(TAG, "resetDevice.... ");
        Map<String, Object> params = new HashMap<String, Object>();

        // The device id is read from SdkImpl's current activity at the time of the call.
        params.put("device_id", SdkUtils.getAdvertiseId(SdkImpl.getInstance().getActivity()));
        ParamUtils.addSign(params);

        // No callback is passed, so the caller gets no report of the outcome.
        HttpClient.post(ApiUrls.testDeviceResetUrl, params, null);
    }

    public void getTokenDevice(final TokenCallback callback) {
        Log.d(TAG, "getTokenDevice......");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the device id field is added here; postTokenRequest adds the rest and updates
        // LoginMgr's session from the reply.
        ParamUtils.addAndroidId(params);

        postTokenRequest(ApiUrls.deviceAuthUrl, params, callback);
    }

    void getAnnoSetting(final ResultCallback callback) {
        Log.d(TAG, "doGetAnnoSetting....");
        HashMap<String, Object> params = new HashMap<String, Object>();
        SdkImpl sdkSession = SdkImpl.getInstance();

        RequestParams.addDefaultAppInfo(params);
        // The locale tag of SdkImpl's activity selects the language of the notice settings.
        params.put("lang", SdkUtils.getLocaleTag(sdkSession.getActivity()));
        ParamUtils.addSign(params);

        getRequest(ApiUrls.noticeInfoUrl, params, callback);
    }

    public void getTokenAccount(String account, String password, final TokenCallback callback) {
        Log.d(TAG, "getTokenAccount....");
        // Same body as registerAccount but posted to emailAuthUrl; both go through
        // postTokenRequest and so both set LoginMgr's session.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", account);
        params.put("password", password);
        postTokenRequest(ApiUrls.emailAuthUrl, params, callback);
    }

    public void logout() {
        Log.d(TAG, "loginout....");
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Takes the token from LoginMgr's session and leaves the uid empty; with no session, only
        // the signature is sent. The reply is only logged, and the stored session is not cleared
        // here.
        UserSession loginResult = LoginMgr.getInstance().loginResult;
        if (loginResult != null)
            ParamUtils.addTokenAndUid(params, loginResult.getToken(), "");

        ParamUtils.addSign(params);

        HttpClient.post(ApiUrls.logoutUrl, params, new HttpCallback() {
            @Override
            public void onFailure(int msgId) {
                LogUtils.error("logout error...");
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.debug("logout data:" + data);
            }
        });
    }

    /**
     * Adds the uid of LoginMgr's current session, with an empty token, and returns the map. A null
     * argument is replaced by a new map that only the return value carries. Every caller here
     * ignores the return value and relies on the passed map being changed in place.
     */
    private Map<String, Object> addAccountParams(Map<String, Object> params) {
        if (params == null)
            params = new HashMap<String, Object>();
        UserSession loginResult = LoginMgr.getInstance().loginResult;
        if (loginResult != null)
            ParamUtils.addTokenAndUid(params, "", loginResult.getUid());

        return params;
    }

    public void bindAccount(String account, String password,
                            final ResultCallback callback) {
        Log.d(TAG, "bind2Account....");
        // Email binding: plain puts for email and password, auth_type from TYPE_DEFAULT, then
        // common fields, app info and the session uid before signing. It posts to
        // newRelateEmailUrl, not relateBindUrl.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", account);
        params.put("password", password);

        ParamUtils.putIfNotEmpty(params, "auth_type",
                String.valueOf(AppConfig.TYPE_DEFAULT));
        ParamUtils.addCommonParams(params);
        RequestParams.addDefaultAppInfo(params);

        // 添加帐号相关参数
        addAccountParams(params);
        ParamUtils.addSign(params);

        postRequest(ApiUrls.newRelateEmailUrl, params, callback);

    }

    public void bindGoogle(String userID, String token, String nickName, final ResultCallback callback) {
        Log.d(TAG, "bind2Google.....");
        Map params = new HashMap<String, Object>();
        ParamUtils.putIfNotEmpty(params, "google_user_id", userID);
        ParamUtils.putIfNotEmpty(params, "id_token", token);
        ParamUtils.putIfNotEmpty(params, "google_nickname", nickName);
        ParamUtils.putIfNotEmpty(params, "auth_type", String.valueOf(AppConfig.TYPE_GOOGLE));

        // bindGoogle and bindLine add no default app info, unlike bindFacebook; they have only
        // common fields, the session uid and the signature.
        ParamUtils.addCommonParams(params);
        addAccountParams(params);
        ParamUtils.addSign(params);

        String urlPlan = ParamUtils.buildPlanPath(AppConfig.TYPE_GOOGLE);
        postRequest(ApiUrls.relateBindUrl + urlPlan, params, callback);
    }

    public void bindLine(String token, final ResultCallback callback) {
        Log.d(TAG, "bind2Line.....");
        Map params = new HashMap<String, Object>();
        // The Line token is sent as authToken with the Line auth type, and the same type builds
        // the plan path.
        ParamUtils.putIfNotEmpty(params, "authToken", token);
        ParamUtils.putIfNotEmpty(params, "auth_type", String.valueOf(AppConfig.TYPE_LINE));

        ParamUtils.addCommonParams(params);
        addAccountParams(params);
        ParamUtils.addSign(params);

        String urlPlan = ParamUtils.buildPlanPath(AppConfig.TYPE_LINE);
        postRequest(ApiUrls.relateBindUrl + urlPlan, params, callback);
    }

    /**
     * Fetches the pending product's unit price and the EG-point balance (sgPoint).
     */
    public void requestPriceAndBalance(final PayResultCallback callback) {
        Log.d(TAG, "doRequestRechargeOrderId ......");
        Map<String, Object> params = new HashMap<String, Object>();
        // payInfo is captured when the request starts, so the price is set on that object even if
        // PayManager's payInfo changes before the reply arrives.
        final PayInfo payInfo = PayManager.getInstance().payInfo;
        if (payInfo != null)
            params.put("good_id", payInfo.getProductId());

        ParamUtils.addSessionParams(params);
        ParamUtils.addCommonParams(params);
        ParamUtils.addSign(params);

        HttpClient.get(ApiUrls.sgPayPreDataUrl,
                params, new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        // A transport failure is only logged; the callback is not called.
                        LogUtils.error("doRequestEGPoint onHttpError:" + msgId);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.sgPayPreDataUrl
                                + " ===》 " + data);
                        PrePayData resp = HwJsonParser.parsePriceInfo(data);
                        // Balance and unit price change only when the code is 0. For any other
                        // code the callback still gets the parsed data, and both values stay as
                        // they were.
                        if (resp != null && resp.getCode() == 0) {
                            pointBalance = resp.getSgPoint();
                            if (payInfo != null) {
                                payInfo.setProductUnitPrice(Double.valueOf(resp.getPrice()));
                            }
                        }

                        // A null parse result skips the callback.
                        if (callback != null && resp != null)
                            callback.onResult(resp);
                    }

                });
    }

    public void getAndroidId(final Context context,
                             final ResultCallback callback) {
        Log.d(TAG, "getAndroidId....");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends only common fields and the signature. parseAndroidId also gets the context, and
        // getRelateTypeByDeviceId reads the new id from response.message.
        ParamUtils.addCommonParams(params);
        ParamUtils.addSign(params);

        HttpClient.get(ApiUrls.androidIdGeneUrl,
                params, new HttpCallback() {

                    @Override
                    public void onFailure(int msgId) {
                        LogUtils.error("getAndroidId onHttpError : " + msgId);
                        if (callback != null)
                            callback.onResult(msgId, null);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SdkUtils.logDebug(TAG, ApiUrls.androidIdGeneUrl + " ===> " + data);
                        Response response = HwJsonParser.parseAndroidId(data, context);
                        if (callback != null && response != null)
                            callback.onResult(response.code, response);
                    }
                });
    }

    public void requestConfig(ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        ParamUtils.addCommonParams(params);
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addSign(params);

        // Goes through getRequest, so the reply is parsed by parseOrderInfo.
        getRequest(ApiUrls.auditStatusUrl, params, callback);
    }

    /**
     * 获取支付key
     */
    private void syncPayKey(final String url, final Activity activity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestParams.addDefaultAppInfo(params);
        ParamUtils.addCommonParams(params);
        ParamUtils.addSign(params);


        // The reply goes to parseGoogleKey with the activity, whichever plan path built the URL,
        // and failures are only logged.
        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onFailure(final int msgId) {
                LogUtils.error("doGetPayKey onHttpError :" + msgId);

            }

            @Override
            public void onSuccess(String data) {
                SdkUtils.logDebug(TAG, "syncGetKey " + url + " pay key json " + data);
                HwJsonParser.parseGoogleKey(data, activity);
            }

        });
    }

    public void getPayKeyByType(final Activity activity) {
        // Same as getPayKeyByOrder, except that the plan path comes from CHANNEL_ID_A converted
        // with Integer.valueOf.
        String plan = ParamUtils.buildPlanPath(Integer.valueOf(AppConfig.CHANNEL_ID_A));
        syncPayKey(ApiUrls.channelParamUrl + plan, activity);
    }

    /**
     * 验证bazaar订单
     */
    public boolean verifyBazaarPay(GooglePurchase purchase) {

        Map params = new HashMap<>();
        // Sends the order id, the purchase token, and CHANNEL_ID_A as both auth_type and
        // order_type, where verifyGooglePay sends signed data and a signature.
        params.put("order_id", purchase.getOrderId());
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("auth_type", AppConfig.CHANNEL_ID_A);
        params.put("order_type", AppConfig.CHANNEL_ID_A);

        RequestParams.addDefaultAppInfo(params);
        RequestParams.addSign(params);

        String planId = ParamUtils.buildVersionPath(Integer.valueOf(AppConfig.CHANNEL_ID_A));
        // Waits for the reply like verifyGooglePay. The URL ends in a version path built from
        // CHANNEL_ID_A, and the result is isResponseOk on the reply.
        String response = SGHwHttpUtil.post(
                ApiUrls.verifyPayUrl + planId, params, "UTF-8");
        SdkUtils.logDebug(TAG, "handleBazaarPayByServer ......>>> "
                + ApiUrls.verifyPayUrl + " ---->"
                + response);
        if (HwJsonParser.isResponseOk(response)) {
            return true;
        } else {
            return false;
        }
    }
}
