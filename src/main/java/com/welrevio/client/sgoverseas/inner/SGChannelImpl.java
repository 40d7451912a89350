/*
 * Adapts a login and payment SDK, reached through SdkFacade, to the SGChannel interface, and
 * forwards Activity lifecycle events to the extra plugins returned by
 * ChannelHelper.getFunSdkChannels. onCreate must run first. It stores the Activity, attaches it to
 * the SDK and registers the one login listener. On success that listener keeps the LoginResult in
 * mUserInfo, copies its token and ids into SGInfo, and hands a JSON profile to mUserCallBack after
 * passing it through AuthService.base64Encode. pay acts only after that listener has stored a
 * result. Line share types open the Line app by deep link, other shares go to FunChannelIml, and
 * achievements and social queries are forwarded to the plugins registered as "googlegame" and
 * "facebook".
 */
package com.welrevio.client.sgoverseas.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.config.AppConfig;
import app.util.common.FileLogUtils;
import app.util.common.PackageUtils;
import app.base.core.storage.SharedPrefsHelper;
import app.login.LoginMgr;
import app.login.LoginStateManager;
import sdk.base.client.manager.ClientManager;
import sdk.facade.ChannelHelper;
import sdk.facade.SdkFacade;

import com.fenredor.common.ui.ResourceUtils;
import com.fenredor.common.ui.ToastUtils;
import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.AuthService;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SGChannelImpl extends SGChannel {

    private static final String TAG = "SGChannelImpl.sgoverseas# ";
    /**
     * Package checked by isLineAppExist before either Line share method builds its deep link.
     */
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    /**
     * Null until the login listener in onCreate receives result code 0. pay treats null as not
     * logged in, and setUserInfo reads the token and ids from here.
     */
    private SdkFacade.LoginResult mUserInfo = null;
    /**
     * Static, so getGlobalContext returns null until onApplicationCreate has run, and afterwards
     * returns whatever context was stored last.
     */
    private static Context globalContext = null;
    /**
     * Set in onCreate. getExtInfo reads its application context to load stored channel info, so
     * building the login JSON needs onCreate to have run.
     */
    private Activity mActivity;

    /**
     * Builds the login profile sent with onLoginSuccess: token, both uids, display name, bound
     * flag and channel code, plus an "ext" object for non-device logins. Both getExtInfo outcomes
     * return the same serialized object. A JSONException yields "", which is what then gets
     * encoded.
     */
    private String buildJson(SdkFacade.LoginResult loginResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", loginResult.accessToken);
            jsonObject.put("longUid", loginResult.longUid);
            jsonObject.put("uid", loginResult.cpUid);
            jsonObject.put("showName", loginResult.displayName);
            jsonObject.put("isRelated", loginResult.isBound);
            jsonObject.put("channel_id", SGInfo.getChannelCode());

            if (getExtInfo(jsonObject)) return jsonObject.toString();

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds an "ext" object only when the login type is neither TYPE_DEVICE nor TYPE_DEFAULT. It
     * returns true only when such a login has no SGChannelInfo in memory or in storage, and false
     * otherwise, including device and default logins.
     */
    private boolean getExtInfo(JSONObject jsonObject) throws JSONException {

        int type = LoginStateManager.getInstance().getLoginType();

        if (type != AppConfig.TYPE_DEVICE && type != AppConfig.TYPE_DEFAULT) {
            SGChannelInfo channelInfo = null;

            // The in-memory copy on LoginMgr is preferred. The object saved under key
            // "sg_channel_info" in file "sg_channel_info_file" is the fallback.
            channelInfo = LoginMgr.getInstance().channelInfo;

            if (channelInfo == null)
                channelInfo = (SGChannelInfo) SharedPrefsHelper.readObject(mActivity.getApplicationContext(), "sg_channel_info", "sg_channel_info_file");

            if (channelInfo == null) {
                return true;
            } else {
                JSONObject extInfo = new JSONObject();
                extInfo.put("imageUrl", channelInfo.getImageUrl());
                extInfo.put("gender", channelInfo.getGender());
                extInfo.put("nickName", channelInfo.getName());
                extInfo.put("width", channelInfo.getWidth());
                extInfo.put("height", channelInfo.getHeight());
                // putOpt omits null values, but extInfo is never null here, so "ext" is always
                // present on this path.
                jsonObject.putOpt("ext", extInfo);
            }
        }
        return false;
    }

    /**
     * Opens Line's image message screen. Nothing happens beyond a toast when Line is missing, and
     * nothing beyond a log line when the path is empty.
     */
    private void shareImageToLine(Activity activity, String sharePath) {

        if (!isLineAppExist(activity)) {
            return;
        }

        if (!TextUtils.isEmpty(sharePath)) {
            // sharePath is appended as given, with no separator added and no encoding, unlike the
            // link variant below.
            String filePath = "line://msg/image" + sharePath;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
            activity.startActivity(intent);
        } else {
            SGLog.i(TAG + "share picture path is null");
        }
    }

    private void shareLinkToLine(Activity activity, String url) {

        if (!isLineAppExist(activity)) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            // The url is appended encoded after the trailing slash, so Line gets it whole as the text.
            String filePath = "line://msg/text/" + Uri.encode(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
            activity.startActivity(intent);
        } else {
            SGLog.i(TAG + "share link url is null");
        }
    }

    /**
     * Returns false and shows the "line_share_install_tip" string as a short toast when the
     * package is not installed. Callers stop without starting any Intent in that case.
     */
    private boolean isLineAppExist(Activity activity) {
        if (!PackageUtils.isAppInstalled(activity, LINE_PACKAGE_NAME)) {
            SGLog.i(TAG + "Line App  not exist");
            ToastUtils.showShort(activity, ResourceUtils.getString(activity, "line_share_install_tip"));
            return false;
        }
        return true;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        // The order matters: the superclass and ClientManager are set up and mActivity is stored
        // before the SDK is attached, so later callbacks find them ready.
        super.onCreate(activity);
        ClientManager.getInstance().init(activity);
        mActivity = activity;
        try {
            //NOTE: Pass the activity and saveInstanceState from the activity to init SDK
            SdkFacade.getInstance().attachActivity(activity, savedInstanceState);

            List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();

            for (SGChannel plugin : plugins) {
                // getChannelId here returns ChannelHelper.currentChannel, so a plugin that reports
                // the current channel id, as this class does, is skipped instead of receiving
                // onCreate a second time. The other lifecycle methods below skip none.
                if (!plugin.getChannelId().equals(ChannelHelper.currentChannel)) {
                    plugin.onCreate(activity, savedInstanceState);
                }
            }

            SdkFacade.getInstance().setLoginCallback(new SdkFacade.AuthListener() {

                @Override
                public void onResult(int resultCode, SdkFacade.LoginResult loginResult) {
                    // Result codes are mapped as follows: 3 becomes onLogoutFinish(3), 1 becomes
                    // onLoginCancel(1200), and 0 becomes success. Any other code, for example 2,
                    // becomes onLoginFail(1100, "Login failed", "2").
                    if (resultCode == 3) {
                        mUserCallBack.onLogoutFinish(3, "");

                    } else if (resultCode == 1) {
                        mUserCallBack.onLoginCancel(1200, "");

                    } else if (resultCode == 0) {
                        // mUserInfo must be stored before setUserInfo, which reads it, and before
                        // buildJson's result is reported.
                        mUserInfo = loginResult;
                        setUserInfo();
                        //SDK's auth result will be passed to channel once the authorization is successfully
                        mUserCallBack.onLoginSuccess(200, AuthService.base64Encode(buildJson(loginResult)));

                    } else {
                        //SDK's auth result will be passed to channel once the authorization is unsuccessfully
                        mUserCallBack.onLoginFail(1100, "Login failed", String.valueOf(resultCode));
                    }
                }
            });

            //SDK's init result will be passed to channel once the initialization is successfully
            mUserCallBack.onInitSuccess(200, "Succes.", null);

        } catch (Exception e) {
            SGLog.e("Init failed", e);
            // Any exception from attaching, plugin onCreate or listener registration lands here.
            // onInitSuccess is then skipped and init fails with code 1000.
            mUserCallBack.onInitFail(1000, "Init failed", null);

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The SDK is torn down before the plugins, the reverse of onCreate, where the SDK was
        // attached first.
        SdkFacade.getInstance().onDestroy(activity);

        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    @Override
    public void logout(Activity activity, String customInfo) {
        // When the SDK reports result code 3 to the listener registered in onCreate, that listener
        // calls onLogoutFinish.
        SdkFacade.getInstance().logout();
    }

    @Override
    public void switchAccount(Activity activity, String customInfo) {
        // Login outcomes are handled only in the listener registered in onCreate, not in this
        // method.
        SdkFacade.getInstance().showLoginScreen();
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {

        // Requires a prior successful login. Without one the method only logs, and payCallBack is
        // not called at all.
        if (mUserInfo != null) {
            SGLog.d("create order finished, prepare sunit's pay method");
            SGLog.d("Created SG order successfully, start to channel pay.");

            try {
                SdkFacade.getInstance().pay(payInfo, new SdkFacade.PayListener() {
                    @Override
                    public void onResult(int code) {
                        // SDK code 0 becomes PayResult 200. Any other code, for example 7, becomes
                        // PayResult 2000 carrying "7" as its detail code.
                        if (code == 0) {
                            payCallBack.onPaySuccess(payInfo,
                                    new PayResult(200, "Pay Successed!", payInfo.getGameTradeNo()));
                        } else {
                            payCallBack.onPayFail(payInfo,
                                    new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "",
                                            String.valueOf(code), "Pay Failed!"));
                        }
                    }
                });
            } catch (Exception e) {
                SGLog.e("error in pay", e);
                // A thrown exception is reported like an SDK failure, but with detail code "-1"
                // and the exception message.
                payCallBack.onPayFail(payInfo,
                        new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "",
                                "-1", "pay failed " + e.getMessage()));
            }

        } else {
            SGLog.d("请检查是否登录");
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The superclass runs first, then the SDK, then every plugin. onPause, onStart and onStop
        // follow the same order.
        super.onResume(activity);
        //Pass the onResume method from the activity
        SdkFacade.getInstance().onResume(activity);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        //Pass the onPause method from the activity
        SdkFacade.getInstance().onPause(activity);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        //Pass the onStart method from the activity
        SdkFacade.getInstance().onStart(activity);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        //Pass the onStop method from the activity
        SdkFacade.getInstance().onStop(activity);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onStop(activity);
        }
    }


    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        //Pass the onSaveInstanceState method from the activity
        SdkFacade.getInstance().onSaveInstanceState(activity, outState);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SGLog.d(getChannelId() + " onActivityResult: " + "requestCode:" + requestCode + "  resultCode :" + resultCode);
        SdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        List<SGChannel> plugins = ChannelHelper.getFunSdkChannels();
        for (SGChannel plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SGLog.d(getChannelId() + " onRequestPermissionsResult:" + grantResults.toString());
        // The permission result is handed to the SDK, and the code the SDK reports back is only
        // logged.
        SdkFacade.getInstance().handlePermissionResult(
                activity,
                requestCode,
                permissions,
                grantResults,
                new SdkFacade.PermissionResultListener() {
                    @Override
                    public void onResult(int code) {
                        SGLog.d(getChannelId() + "  onRequestPermissionsResult: " + code);
                    }
                });
    }

    @Override
    public boolean share(final Activity activity, final ShareInfo shareInfo, final ShareCallBack shareCallBack) {
        // Returns true on every path, including a null shareInfo, so the return value does not
        // signal success.
        if (shareInfo == null) {
            SGLog.e("Shareinfo can not be null!");
            return true;
        }

        // The share type is used as the argument of equals, so a null type matches neither Line
        // constant and falls through to FunChannelIml.
        if (AppConfig.shareLineLink.equals(shareInfo.getShareType())) {
            shareLinkToLine(activity, shareInfo.getShareLinkUrl());
        } else if (AppConfig.shareLineImage.equals(shareInfo.getShareType())) {
            shareImageToLine(activity, shareInfo.getSharePicturePath());
        } else {
            FunChannelIml.share(activity, shareInfo, shareCallBack);
        }
        return true;
    }


    /**
     * An empty or null customInfo opens the bind page, and a non-empty one binds that account.
     */
    @Override
    public void bindAccount(Activity activity, String customInfo) {
        // TextUtils.isEmpty treats null and "" alike, so both open the bind page.
        if (TextUtils.isEmpty(customInfo))
            SdkFacade.getInstance().openBindPage();
        else
            SdkFacade.getInstance().bindAccount(customInfo);
    }


    /**
     * 是否渠道自定义功能是否支持；
     */
    @Override
    public boolean isMethodSupported(String functionId) {
        // Each test asks whether functionId is a suffix of a listed name. The full name therefore
        // matches, and a trailing fragment such as "Dialog" also matches through
        // "showScoreDialog".
        return "showBindTipsView".endsWith(functionId)
                || "getNewMessageNum".endsWith(functionId)
                || "getAnnoSetting".endsWith(functionId)
                || "shareLinkToApps".endsWith(functionId)
                || "shareImageToApps".endsWith(functionId)
                || "openFAQWeb".endsWith(functionId)
                || "faqToEmail".endsWith(functionId)
                || "showScoreDialog".endsWith(functionId)
                || "showExistDialog".endsWith(functionId)
                || "getSocailInfo".endsWith(functionId)
                || "getFriendInfo".endsWith(functionId);
    }


    @Override
    public void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
        // Invitations are handled entirely by FunChannelIml, with the callback passed along
        // unchanged.
        FunChannelIml.invite(inviteInfo, inviteCallback);
    }

    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String customInfo) {
        // Only the ClientManager singleton is released here. exitCallBack is not called from this
        // method.
        ClientManager.getInstance().release();
    }

    @Override
    public String getChannelId() {
        // Reports the globally selected channel id rather than a constant, which is what lets the
        // plugin loop in onCreate recognise this channel.
        return ChannelHelper.currentChannel;
    }


    /**
     * An empty or null customInfo starts a fresh login, and a non-empty one logs in with those
     * parameters.
     */
    @Override
    public void login(@NonNull Activity activity, @Nullable String customInfo) {
        SGLog.d("login");
        if (TextUtils.isEmpty(customInfo)) {
            // A null or empty customInfo starts the SDK's own login flow. The result reaches the
            // listener registered in onCreate either way.
            SdkFacade.getInstance().startLogin();
        } else {
            SdkFacade.getInstance().loginWithParams(customInfo);
        }
    }

    @Override
    public void openAnnounce(final Activity activity, final AnnounceCallback announceCallback, final String customInfo) {
        // The SDK's result code is passed through unchanged, with an empty message and the
        // caller's customInfo echoed back. A null callback is tolerated.
        SdkFacade.getInstance().openAnnounce(activity, new SdkFacade.PageListener() {
            @Override
            public void onResult(int resultCode) {
                SGLog.d("openAnnounce result : " + resultCode);
                if (announceCallback != null) {
                    announceCallback.onAnnounceResult(resultCode, "", customInfo);
                }
            }
        });
    }

    @Override
    public void openWebActivity(final Activity activity, String customInfo, String s1) {
        // customInfo is the value handed to the SDK's web page call. s1 is not passed, and the
        // page result is only logged.
        SdkFacade.getInstance().openWebPage(activity, customInfo, new SdkFacade.PageListener() {
            @Override
            public void onResult(int resultCode) {
                SGLog.d("openWebActivity : " + resultCode);
            }
        });
    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter(Activity activity, String customInfo) {
        SdkFacade.getInstance().openUserCenter();
    }

    /**
     * An SDK result of 0 is reported as 200, and other results are passed unchanged. Either way
     * errorMsg is delivered as the callback's data. For example, 5 becomes (5, objectKey,
     * errorMsg).
     */
    public void getAnnoSetting(final String customInfo, final SGGenericCallBack callBack, final String objectKey) {
        SdkFacade.getInstance().getAnnounceSetting(new SdkFacade.AnnounceSettingListener() {
            @Override
            public void onResult(int result, String errorMsg) {
                if (callBack != null) {
                    if (result == 0) {
                        callBack.onSGGenericCallBack(200, objectKey, errorMsg);
                    } else {
                        callBack.onSGGenericCallBack(result, objectKey, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Unlike getAnnoSetting, the SDK code is passed raw as the callback's first argument and no
     * 0-to-200 mapping is applied. The data is "".
     */
    public void getNewMessageNum(final String customInfo, final SGGenericCallBack callBack, final String objectKey) {
        SdkFacade.getInstance().getNewMessageNum(new SdkFacade.ResultListener() {

            @Override
            public void onResult(int code) {
                if (callBack != null) {
                    callBack.onSGGenericCallBack(code, objectKey, "");
                }
            }
        });
    }

    public void showBindTipsView() {
        SdkFacade.getInstance().showBindTips();
    }

    /**
     * Copies the token, cpUid and longUid into SGInfo, so that code reading SGInfo sees the
     * logged-in user. It is a no-op while mUserInfo is null.
     */
    private void setUserInfo() {
        if (mUserInfo != null) {
            SGInfo.setAuthToken(mUserInfo.accessToken);
            SGInfo.setCpUid(mUserInfo.cpUid);
            SGInfo.setLongUid(mUserInfo.longUid);
        }
    }

    /**
     * obj[0] must be an Activity. Only a null array is caught, and that case is logged. faqToEmail
     * and showExistDialog follow the same convention, and faqToEmail also reads a String from
     * obj[1].
     */
    public void openFAQWeb(Object[] obj) {
        if (obj != null) {
            SdkFacade.getInstance().openFaq((Activity) obj[0]);
        } else {
            SGLog.e("The context can't be null");
        }
    }

    public void faqToEmail(Object[] obj) {
        if (obj != null) {
            SdkFacade.getInstance().sendFeedbackEmail((Activity) obj[0], (String) obj[1]);
        } else {
            SGLog.e("The context can't be null");
        }
    }

    /**
     * A null shareInfo returns without calling callBack. Otherwise the SDK's success maps to 200
     * and its failure to 1600, with the SDK's object passed through as data.
     */
    public void shareLinkToApps(final ShareInfo shareInfo, final SGGenericCallBack callBack, final String objectKey) {
        SGLog.d("overseas plugin shareLinkToApps...");
        if (shareInfo != null) {
            SdkFacade.getInstance().share(shareInfo, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(200, objectKey, obj);
                    }
                }

                @Override
                public void onShareFail(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(1600, objectKey, obj);
                    }
                }
            });
        }
    }

    public void shareImageToApps(final ShareInfo shareInfo, final SGGenericCallBack callBack, final String objectKey) {
        if (shareInfo != null) {
            // Same 200 and 1600 mapping as shareLinkToApps, but the share goes through the SDK's
            // image share call.
            SdkFacade.getInstance().shareImage(shareInfo, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(200, objectKey, obj);
                    }
                }

                @Override
                public void onShareFail(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(1600, objectKey, obj);
                    }
                }
            });
        }
    }

    public void getSocailInfo(String customKey, SGGenericCallBack callBack, String objectKey) {
        SGLog.d("Overseas : getSocailInfo...");
        // Delegates to the plugin registered as "facebook" using the call id "fbSocailInfo". If
        // that plugin is absent, nothing happens and callBack is never called. getFriendInfo does
        // the same with "getFacebookFriendInfo".
        SGChannel channel = ChannelHelper.getFunChannel("facebook");
        if (channel != null) {
            channel.handleOpenCall("fbSocailInfo", customKey, callBack, objectKey);
        }
    }

    public void getFriendInfo(String customKey, SGGenericCallBack callBack, String objectKey) {
        SGLog.d("Overseas : getFriendInfo...");
        SGChannel channel = ChannelHelper.getFunChannel("facebook");
        if (channel != null) {
            channel.handleOpenCall("getFacebookFriendInfo", customKey, callBack, objectKey);
        }
    }

    public void showScoreDialog(Object[] obj, final SGGenericCallBack callBack, final String objectKey) {
        if (obj != null) {
            // obj[0] is cast to Context. The SDK's result code is forwarded unchanged, with "" as
            // data.
            SdkFacade.getInstance().showScoreDialog((Context) obj[0], new SdkFacade.ResultListener() {
                @Override
                public void onResult(int code) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(code, objectKey, "");
                    }

                }
            });
        } else {
            SGLog.e("The context can't be null");
        }
    }

    public void showExistDialog(final Object[] obj) {
        if (obj != null) {
            SdkFacade.getInstance().showExitDialog((Activity) obj[0]);
        } else {
            SGLog.e("The context can't be null");
        }
    }


    @Override
    public void showAchivement(ShowAchivementCallback showAchivementCallback, String customInfo) {
        // The superclass runs first, and then the "googlegame" plugin gets the same callback, but
        // only when that plugin exists. updateAchivement follows the same pattern.
        super.showAchivement(showAchivementCallback, customInfo);
        SGChannel googlePlugin = ChannelHelper.getFunChannel("googlegame");
        if (googlePlugin != null) {
            googlePlugin.showAchivement(showAchivementCallback, customInfo);
        }
    }

    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback upDateAchivementCallback) {
        super.updateAchivement(achivementInfo, upDateAchivementCallback);
        SGChannel googlePlugin = ChannelHelper.getFunChannel("googlegame");
        if (googlePlugin != null) {
            googlePlugin.updateAchivement(achivementInfo, upDateAchivementCallback);
        }
    }

    @Override
    public void onApplicationCreate(Context applicationContext) {
        super.onApplicationCreate(applicationContext);
        // The context is stored before logging is initialised, so getGlobalContext is non-null
        // from here on.
        globalContext = applicationContext;
        FileLogUtils.init(applicationContext);
    }

}
