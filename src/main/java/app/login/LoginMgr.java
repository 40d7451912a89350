/*
 * Drives the SDK's login and account-binding flows from one lazily created singleton. startLogin
 * and checkAccount ask NetWorkMgr which login type is tied to the device; a linked type either
 * shows a notice or starts that channel's login, and code 1004 falls back to a device token login.
 * A token result flows through loginCallback into a user-info request whose answer,
 * serverLoginCallback, stores tokens, applies the guest-login limit and retry counter and reports
 * to LoginStateManager. Binding a third-party account runs the channel login and then bindAccount,
 * which turns the auth service's answer into a UserSession and LoginResult. Channel info and both
 * counters live on this instance and are shared by all the callbacks.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import app.config.AppConfig;
import app.base.core.storage.SharedPrefsHelper;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.callback.SdkCallbacks;
import sdk.facade.ChannelHelper;
import sdk.facade.SdkFacade;
import sdk.facade.SdkImpl;
import sdk.facade.model.UserSession;
import app.sdk.model.ResponseData;

import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.AuthCallBack;
import com.welrevio.client.core.service.AuthService;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.HwJsonParser;
import com.welrevio.client.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {

    private static final String TAG = "LoginMgr";
    /**
     * Limit for retryCount. Because the count starts at 1, two BUY_TOKEN_ERROR retries happen, and
     * the third failure takes the limit branch.
     */
    private static final int MAX_LOGIN_ATTEMPTS = 3;
    /**
     * Limit for bindRetryCount. A BUY_TOKEN_ERROR in bindAccount restarts the login flow while the
     * count is 0, 1 or 2, so there are at most three restarts before a toast is shown instead.
     */
    private static final int MAX_BIND_ATTEMPTS = 3;

    /**
     * Session from the latest successful bindAccount. The device-token path through loginCallback
     * does not set it.
     */
    public UserSession loginResult;
    /**
     * Channel info from the last channel callback. bindAccount dereferences it, so it has to be
     * set before bindAccount runs.
     */
    public SGChannelInfo channelInfo;

    /**
     * Counts server-login failures with BUY_TOKEN_ERROR or code 2. Only the limit branch resets
     * it, and it resets to 1.
     */
    private int retryCount = 1;
    /**
     * Counts BUY_TOKEN_ERROR restarts in bindAccount. Only a successful bind resets it to 0.
     */
    private int bindRetryCount = 0;

    /**
     * Set by confirmLogin before the related page opens. Nothing in this class reads or clears it.
     */
    public boolean guestBindPending = false;

    private static LoginMgr instance;
    /**
     * handleLoginSuccess sets this true when a device login hits the guest limit. loginWithToken
     * sets it false on the same condition.
     */
    public boolean loginBlocked = false;

    /**
     * 登录主回调（游客）
     */
    private SdkCallbacks.TokenCallback loginCallback = new SdkCallbacks.TokenCallback() {
        // Receives the device token. On 0 it stores the session; a device login type then passes
        // the guest-limit check in loginWithToken, while other types go straight to
        // loginWithCredentials. Code 2 and any other code only show a toast.
        @Override
        public void onResult(int resultCode, UserSession userSession) {
            Activity activity = SdkImpl.getInstance().getActivity();
            DialogUtils.dismissProgressDialog(activity);
            if (resultCode == 0) {
                LoginMgr.this.saveLoginInfo(userSession, activity);
                SdkUtils.logDebug(LoginMgr.TAG, "uid = " + userSession.getUserId());
                int loginType = LoginStateManager.getInstance().getLoginType();
                if (loginType == AppConfig.TYPE_DEVICE) {
                    LoginMgr.this.loginWithToken(activity, userSession.getUserId(), userSession.getToken());
                } else {
                    LoginMgr.this.loginWithCredentials(userSession.getUserId(), userSession.getToken());
                }
                // The registration event goes to every data monitor once the server login request
                // has been issued, not when it finishes.
                if (userSession.isNewUser()) {
                    for (SGDataMonitor monitor : SDKFactory.getDataMonitors()) {
                        monitor.onEvent(null, "regist", AppConfig.getLoginTypeName(loginType), 0, null);
                    }
                }
            } else if (resultCode == 2) {
                DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "eg_new_error_get_fb_login_tips"));
            } else {
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
            }
        }
    };

    /**
     * 登录结果平台回调
     */
    private SdkFacade.AuthListener serverLoginCallback = new SdkFacade.AuthListener() {
        @Override
        public void onResult(int resultCode, SdkFacade.LoginResult loginResult) {
            Activity activity = SdkImpl.getInstance().getActivity();
            if (activity != null) {
                DialogUtils.dismissProgressDialog(activity);
            }
            // On success it enables auto-login, uses the stored token as the access token and
            // stores the returned long uid. A device login then goes through the guest limit
            // unbound; any other type is reported to the caller as bound.
            if (resultCode == 0) {
                LoginStateManager.getInstance().setAutoLogin(true);
                // The token id stored by saveLoginInfo is handed to the caller as the access token.
                loginResult.accessToken = LoginPrefs.getTokenId(activity);
                // Overwrites the long uid that saveLoginInfo stored with the one the server
                // returned.
                LoginPrefs.setLongUid(activity,loginResult.longUid);
                SdkUtils.logDebug("LoginMgr", "code = " + resultCode+loginResult.isBound+loginResult.accessToken+loginResult.cpUid);
                if (LoginStateManager.getInstance().getLoginType() == AppConfig.TYPE_DEVICE) {
                    loginResult.isBound = false;
                    LoginMgr.this.handleLoginSuccess(activity, resultCode, loginResult);
                } else {
                    loginResult.isBound = true;
                    LoginStateManager.getInstance().notifyLoginDone(resultCode, loginResult);
                }
            } else if (resultCode == ErrorMessages.BUY_TOKEN_ERROR) {
                if (LoginMgr.this.retryCount < MAX_LOGIN_ATTEMPTS) {
                    if (LoginMgr.this.retryCount > 0) {
                        LoginStateManager.getInstance().loginWithType(LoginStateManager.getInstance().loginListener);
                        LoginMgr.this.retryCount++;
                        return;
                    }
                    return;
                }
                // At the limit the caller is told 2 rather than the original code, while the toast
                // still shows the original code's message.
                LoginStateManager.getInstance().setAutoLogin(false);
                LoginStateManager.getInstance().setLogoutState(true);
                LoginStateManager.getInstance().notifyLoginDone(2, null);
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                LoginMgr.this.retryCount = 1;
            } else if (resultCode == 2) {
                // Under the limit each code-2 failure is passed to the caller as 2 without a
                // retry. At the limit auto-login is turned off, the caller gets 2 as well and the
                // counter is reset.
                if (LoginMgr.this.retryCount < MAX_LOGIN_ATTEMPTS) {
                    if (LoginMgr.this.retryCount > 0) {
                        LoginStateManager.getInstance().notifyLoginDone(2, null);
                        LoginMgr.this.retryCount++;
                        return;
                    }
                    return;
                }
                LoginStateManager.getInstance().setAutoLogin(false);
                LoginStateManager.getInstance().setLogoutState(true);
                LoginStateManager.getInstance().notifyLoginDone(2, null);
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                LoginMgr.this.retryCount = 1;
            } else {
                // Any other code fails at once, with no retry and no counter change, and reports 2
                // to the caller.
                LoginStateManager.getInstance().setLogoutState(true);
                LoginStateManager.getInstance().setAutoLogin(false);
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                LoginStateManager.getInstance().notifyLoginDone(2, null);
            }
        }
    };

    /**
     * Creates the single instance on the first call and returns it after that.
     */
    public static LoginMgr getInstance() {
        if (instance == null) {
            instance = new LoginMgr();
        }
        return instance;
    }

    /**
     * Starts a Facebook channel login for binding and routes its result to FacebookLoginCallback.
     * It passes "false", where loginFacebook passes "true". A missing channel does nothing, and
     * exceptions are logged only in debug mode.
     */
    private void bindFacebook() {
        try {
            Activity activity = SdkImpl.getInstance().getActivity();
            SGChannel channel = ChannelHelper.getFunChannel("facebook");

            if (channel != null) {
                channel.setUserCallBack(new FacebookLoginCallback(this, activity));
                channel.login(activity, "false");
            }
        } catch (Exception e) {
            if (SGInfo.isDebug()) {
                SGLog.e("LoginMgrbind2Google Exception " + e.toString(), e);
            }
        }
    }

    /**
     * Same as bindFacebook, for the Google channel and GoogleLoginCallback.
     */
    private void bindGoogle() {
        try {
            Activity activity = SdkImpl.getInstance().getActivity();
            SGChannel channel = ChannelHelper.getFunChannel("google");

            if (channel != null) {
                channel.setUserCallBack(new GoogleLoginCallback(this, activity));
                channel.login(activity, "false");
            }
        } catch (Exception e) {
            if (SGInfo.isDebug()) {
                SGLog.e("LoginMgrbind2Google Exception " + e.toString(), e);
            }
        }
    }

    /**
     * Line variant. It passes null instead of a string flag, as loginLine does.
     */
    private void bindLine() {
        try {
            Activity activity = SdkImpl.getInstance().getActivity();
            SGChannel channel = ChannelHelper.getFunChannel("line");

            if (channel != null) {
                channel.setUserCallBack(new LineLoginCallback(this, activity));
                channel.login(activity, null);
            }
        } catch (Exception e) {
            if (SGInfo.isDebug()) {
                SGLog.e("LoginMgrbind2Line Exception " + e.toString(), e);
            }
        }
    }

    private void bindDefault() {
        LoginStateManager.getInstance().openBindAccount();
    }

    /**
     * The device type is saved first because loginCallback and serverLoginCallback branch on the
     * stored login type when the token result arrives.
     */
    private void startDeviceLogin() {
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEVICE);
        Activity activity = SdkImpl.getInstance().getActivity();
        DialogUtils.showLoginProgress(activity);
        NetWorkMgr.getInstance().getTokenDevice(loginCallback);
    }

    /**
     * Uses whatever user callback the channel already has. loginByChannel installs one through
     * initChannelCallbacks first, and that callback sends a successful result to bindAccount.
     */
    public void loginLine() {
        SGChannel channel = ChannelHelper.getFunChannel("line");
        if (channel != null) {
            channel.login(SdkImpl.getInstance().getActivity(), null);
        }
    }

    /**
     * Leaves the LoginStateManager flags untouched, unlike switchAccount.
     */
    public void logoutAccount() {
        NetWorkMgr.getInstance().resetDevice();
    }

    public void loginFacebook() {
        SGChannel channel = ChannelHelper.getFunChannel("facebook");
        if (channel != null) {
            channel.login(SdkImpl.getInstance().getActivity(), "true");
        }
    }

    public void loginGoogle() {
        SGChannel channel = ChannelHelper.getFunChannel("google");
        if (channel != null) {
            channel.login(SdkImpl.getInstance().getActivity(), "true");
        }
    }

    /**
     * Asks which login type is linked to this device. Code 0 logs in through that channel with the
     * caller's listener, 1004 starts a device login, and anything else shows the error message.
     * The dialog is dismissed before any branch.
     */
    public void checkAccount(final SdkFacade.AuthListener listener) {
        final Activity activity = SdkImpl.getInstance().getActivity();
        DialogUtils.showLoginProgress(activity);
        NetWorkMgr.getInstance().getRelateTypeByDeviceId(activity, new SdkCallbacks.LoginCallback() {
            @Override
            public void onResult(int resultCode, int loginType) {
                DialogUtils.dismissProgressDialog(activity);
                if (resultCode == 0) {
                    loginByChannel(loginType, listener);
                } else if (resultCode == 1004) {
                    LoginMgr.this.startDeviceLogin();
                } else {
                    DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                }
            }
        });
    }

    /**
     * Custom binding turns the limit off. Otherwise the stored guest count is compared with the
     * bind-times setting parsed as an integer: count 4 with bind times "3" returns true, count 3
     * returns false. A non-numeric bind-times value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public boolean isGuestLimitReached(Activity activity) {
        if (ChannelHelper.isCustomBinding()) {
            return false;
        }

        return LoginPrefs.getSdkGuestLoginCount(activity) > Integer.valueOf(LoginPrefs.getBindTimes(activity));
    }

    /**
     * Used for device logins only. Past the limit the caller is not notified and the bind tips
     * open instead. Otherwise the caller is notified and the guest count goes up by one.
     */
    private void handleLoginSuccess(Activity activity, int resultCode, SdkFacade.LoginResult loginResult) {
        if (isGuestLimitReached(activity)) {
            loginBlocked = true;
            LoginStateManager.getInstance().openBindTips();
        } else {
            LoginStateManager.getInstance().notifyLoginDone(resultCode, loginResult);
            LoginMgr.this.incrementLoginCount(activity);
        }
    }

    /**
     * Exchanges the stored channelInfo with the auth service for the current login type. A null
     * channelInfo throws inside the try, and the exception is only printed.
     */
    public void bindAccount(final Activity activity) {
        try {
            DialogUtils.showLoginProgress(activity);
            final int loginType = LoginStateManager.getInstance().getLoginType();
            AuthService.setAppType(String.valueOf(loginType));
            AuthService.login(activity, channelInfo.getIdtoken(), channelInfo.getUserId(), channelInfo.getName(), "", new AuthCallBack() {
                @Override
                public void onLoginError(String error, String responseData) {
                    DialogUtils.dismissProgressDialog(activity);
                    // Only the result code is parsed from the error response; the error string is
                    // not used.
                    int retCode = HwJsonParser.parseCodeOnly(responseData).resultCode;
                    // Unlike other errors, BUY_TOKEN_ERROR does not set the logout state. It
                    // restarts the login flow while the count is 0 to 2, and the fourth occurrence
                    // shows a toast.
                    if (retCode == ErrorMessages.BUY_TOKEN_ERROR) {
                        LoginStateManager.getInstance().setAutoLogin(false);
                        if (LoginMgr.this.bindRetryCount < MAX_BIND_ATTEMPTS) {
                            SdkImpl.getInstance().startLoginFlow();
                            LoginMgr.this.bindRetryCount++;
                            return;
                        } else if (activity != null) {
                            DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, retCode));
                            return;
                        } else {
                            return;
                        }
                    }
                    LoginStateManager.getInstance().setLogoutState(true);
                    LoginStateManager.getInstance().setAutoLogin(false);
                    if (activity != null) {
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, retCode));
                    }
                }

                @Override
                public void onLoginSuccess(ResponseData data, JSONObject ext) {
                    DialogUtils.dismissProgressDialog(activity);
                    // The session is built from the access-token part of the response and also
                    // stored through saveLoginInfo.
                    UserSession userSession = new UserSession();
                    userSession.setUserId(data.getBody().getAccessToken().getUserId());
                    userSession.setExpireTime(data.getBody().getAccessToken().getExpireTime());
                    userSession.setStatus(data.getStatus());
                    userSession.setCredential(data.getBody().getAccessToken().getCredential());
                    userSession.setTimestamp((long) data.getBody().getAccessToken().getTimestamp());
                    userSession.setNickName(data.getBody().getAccessToken().getNickName());
                    userSession.setAccountName(data.getBody().getAccessToken().getEmail());
                    LoginMgr.getInstance().loginResult = userSession;
                    LoginMgr.getInstance().saveLoginInfo(userSession, activity);

                    SdkFacade.LoginResult loginResult = new SdkFacade.LoginResult();
                    // longUid holds the uid and cpUid the cpUid, both as strings.
                    loginResult.accessToken = data.getBody().getAccessToken().getCredential();
                    loginResult.resultCode = data.getStatus();
                    loginResult.displayName = data.getBody().getUserInfo().getDisplayName();
                    loginResult.longUid = String.valueOf(data.getUid());
                    loginResult.cpUid = String.valueOf(data.getCpUid());

                    LoginStateManager.getInstance().setAutoLogin(true);

                    // A device bind counts as a guest login and is reported unbound; every other
                    // type is reported as bound.
                    if (loginType == AppConfig.TYPE_DEVICE) {
                        loginResult.isBound = false;
                        LoginMgr.getInstance().incrementLoginCount(activity);
                    } else {
                        loginResult.isBound = true;
                    }

                    // After a Google bind, the Google channel is sent the "revokeAccess" open
                    // call.
                    if (loginType == AppConfig.TYPE_GOOGLE) {
                        SGChannel channel = ChannelHelper.getFunChannel("google");
                        if (channel != null) {
                            channel.handleOpenCall("revokeAccess", null, null, null);
                        }
                    }
                    LoginStateManager.getInstance().loginResult = loginResult;

                    // This runs after saveLoginInfo, so the stored long uid ends up as the
                    // result's longUid, not the session's user id.
                    LoginPrefs.setLongUid(activity,loginResult.longUid);

                    SdkUtils.logDebug(LoginMgr.TAG, "relate = " + loginResult.isBound + loginResult.longUid);

                    // Closes the login dialog activity before the caller is notified.
                    if (activity instanceof NewMainDialogActivity) {
                        activity.finish();
                    }
                    // For Line, the nickname, image URL and size from the response's ext object
                    // replace the channel info and are saved to preferences; LineLoginCallback did
                    // not save them.
                    if (ext != null && loginType == AppConfig.TYPE_LINE) {
                        JSONObject extra = ext.optJSONObject("ext");
                        if (extra != null && LoginMgr.this.channelInfo != null) {
                            LoginMgr.this.channelInfo.setImageUrl(extra.optString("imageUrl"));
                            LoginMgr.this.channelInfo.setName(extra.optString("nickName"));
                            LoginMgr.this.channelInfo.setWidth(extra.optInt("width"));
                            LoginMgr.this.channelInfo.setHeight(extra.optInt("height"));
                            SharedPrefsHelper.saveChannelInfo(activity.getApplicationContext(), LoginMgr.this.channelInfo, "sg_channel_info", "sg_channel_info_file");
                        }
                    }
                    // Reset only on success, so earlier BUY_TOKEN_ERROR restarts count toward the
                    // limit until a bind succeeds.
                    LoginMgr.this.bindRetryCount = 0;
                    LoginStateManager.getInstance().notifyLoginDone(0, loginResult);
                    if (userSession.isNewUser()) {
                        for (SGDataMonitor monitor : SDKFactory.getDataMonitors()) {
                            monitor.onEvent(null, "regist", AppConfig.getLoginTypeName(loginType), 0, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats an id containing "CannotGetDeviceId" the same as a missing one, so callers only need
     * to check for null.
     */
    public String getDeviceId() {
        String deviceId = SdkUtils.getAdvertiseId(SdkImpl.getInstance().getActivity());
        if (deviceId == null || deviceId.contains("CannotGetDeviceId")) {
            return null;
        }
        return deviceId;
    }

    /**
     * Gate before the server login. At the limit the bind tips open and no user-info request is
     * sent.
     */
    private void loginWithToken(Activity activity, String userId, String token) {
        if (isGuestLimitReached(activity)) {
            loginBlocked = false;
            LoginStateManager.getInstance().openBindTips();
        } else {
            loginWithCredentials(userId, token);
        }
    }

    /**
     * Marks logout and disables auto-login before logging out through NetWorkMgr and then through
     * LoginStateManager with the caller's listener.
     */
    public void switchAccount(final SdkFacade.AuthListener listener) {
        LoginStateManager.getInstance().setLogoutState(true);
        LoginStateManager.getInstance().setAutoLogin(false);
        NetWorkMgr.getInstance().logout();
        LoginStateManager.getInstance().logout(listener);
    }

    /**
     * Returns the stored Android id. If it is empty or null, it asks NetWorkMgr for one but still
     * returns the current empty or null value, because the callback body is empty.
     */
    public String getStoredUserId() {
        Activity activity = SdkImpl.getInstance().getActivity();
        String uid = LoginPrefs.getAndroidId(activity);
        if ("".equals(uid) || uid == null) {
            NetWorkMgr.getInstance().getAndroidId(activity, new NetWorkMgr.ResultCallback() {
                @Override
                public void onResult(int resultCode, NetWorkMgr.Response response) {
                }
            });
        }
        return uid;
    }

    /**
     * Adds one to the stored guest count; for example, 2 becomes 3.
     */
    public void incrementLoginCount(Activity activity) {
        LoginPrefs.setGuestLoginCount(activity, LoginPrefs.getSdkGuestLoginCount(activity) + 1);
    }

    /**
     * Saves the type first so later callbacks branch on it, and installs channel callbacks before
     * any channel login so that a success reaches bindAccount. The listener is used only for the
     * account type and for unknown types.
     */
    public void loginByChannel(int channel, final SdkFacade.AuthListener listener) {
        LoginStateManager.getInstance().saveLoginType(channel);
        initChannelCallbacks(SdkImpl.getInstance().getActivity());
        if (channel == AppConfig.TYPE_ACCOUNT) {
            LoginStateManager.getInstance().openLogin(listener);
        } else if (channel == AppConfig.TYPE_FACEBOOK) {
            loginFacebook();
        } else if (channel == AppConfig.TYPE_GOOGLE) {
            loginGoogle();
        } else if (channel == AppConfig.TYPE_LINE) {
            loginLine();
        } else {
            LoginStateManager.getInstance().openLoginEntry(listener);
        }
    }

    /**
     * Gives every channel except ChannelHelper.currentChannel a callback that saves the parsed
     * info and calls bindAccount. The context is cast to Activity for bindAccount and the toasts.
     * Exceptions are only printed.
     */
    public void initChannelCallbacks(final Context context) {
        try {
            for (SGChannel sgChannel : ChannelHelper.getFunSdkChannels()) {
                if (!ChannelHelper.currentChannel.equals(sgChannel.getChannelId())) {
                    sgChannel.setUserCallBack(new UserCallBackWrapper() {
                        @Override
                        public void onLoginChannelInfo(int code, String json) {
                            SGLog.d("LoginMgr onLoginChannleInfo: " + code);
                            LoginMgr.this.channelInfo = SGChannelInfo.parseJson(json);
                            SharedPrefsHelper.saveChannelInfo(context.getApplicationContext(), LoginMgr.this.channelInfo, "sg_channel_info", "sg_channel_info_file");
                            LoginMgr.this.bindAccount((Activity) context);
                        }

                        @Override
                        public void onLoginFail(int code, String msg, String json) {
                            SGLog.d("LoginMgronLoginFail:" + code + " msg" + msg);
                            LoginStateManager.getInstance().setLogoutState(true);
                            LoginStateManager.getInstance().setAutoLogin(false);
                            if (context != null) {
                                switch (code) {
                                    // Code 1101 gets its own tip string; every other code shares
                                    // the general one.
                                    case 1101:
                                        DialogUtils.showToast((Activity) context, SdkResourceHelper.getString(context, "eg_new_error_get_google_login_tips"));
                                        return;
                                    default:
                                        DialogUtils.showToast((Activity) context, SdkResourceHelper.getString(context, "eg_new_error_get_fb_login_tips"));
                                        return;
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * serverLoginCallback later reads this token back as the access token and may overwrite the
     * long uid stored here.
     */
    public void saveLoginInfo(UserSession userSession, Activity activity) {
        LoginPrefs.setTokenId(activity, userSession.getToken());
        LoginPrefs.setTokenExpireTime(activity, String.valueOf(userSession.getExpireTime()));
        LoginPrefs.setLongUid(activity, userSession.getUserId());
    }

    /**
     * The user-info answer arrives in serverLoginCallback. Progress is shown only when an activity
     * is available.
     */
    public void loginWithCredentials(String userId, String token) {
        Activity activity = SdkImpl.getInstance().getActivity();
        if (activity != null) {
            DialogUtils.showLoginProgress(activity);
        }
        NetWorkMgr.getInstance().getUserInfo(userId, token, serverLoginCallback);
    }

    public void confirmLogin(SdkFacade.AuthListener listener) {
        LoginMgr.getInstance().guestBindPending = true;
        LoginStateManager.getInstance().openRelatedPage(listener);
    }

    /**
     * Reads accountType and starts the matching bind: 1 Facebook, 2 Google, 3 Line. Bad JSON or a
     * missing key leaves the type at 0, which, like any other value, opens the generic bind page.
     */
    public void associateAccount(String accountInfoJson) {
        int accountType = 0;
        try {
            JSONObject json = new JSONObject(accountInfoJson);
            accountType = json.getInt("accountType");
        } catch (JSONException e) {
            if (SGInfo.isDebug()) {
                SGLog.e("LoginMgrassociateAccount JSONException " + e.toString(), e);
            }
        }
        switch (accountType) {
            case 1:
                bindFacebook();
                return;
            case 2:
                bindGoogle();
                return;
            case 3:
                bindLine();
                return;
            default:
                bindDefault();
                return;
        }
    }

    /**
     * Same lookup as checkAccount, but a linked type only shows a message dialog chosen by that
     * type and starts no login.
     */
    public void startLogin() {
        final Activity activity = SdkImpl.getInstance().getActivity();
        DialogUtils.showLoginProgress(activity);
        NetWorkMgr.getInstance().getRelateTypeByDeviceId(activity, new SdkCallbacks.LoginCallback() {
            @Override
            public void onResult(int resultCode, int loginType) {
                DialogUtils.dismissProgressDialog(activity);
                if (resultCode == 0) {
                    LoginMgr.this.showGuestRelatedDialog(loginType);
                } else if (resultCode == 1004) {
                    LoginMgr.this.startDeviceLogin();
                } else {
                    DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                }
            }
        });
    }

    /**
     * Facebook, Google and Line each have their own message; any other type uses the last string.
     */
    private void showGuestRelatedDialog(int loginType) {
        Activity activity = SdkImpl.getInstance().getActivity();
        String msg;
        if (loginType == AppConfig.TYPE_FACEBOOK) {
            msg = SdkResourceHelper.getString(activity, "eg_new_login_guest_related_dialog_msg_fb");
        } else if (loginType == AppConfig.TYPE_GOOGLE) {
            msg = SdkResourceHelper.getString(activity, "eg_new_login_guest_related_dialog_msg_gp");
        } else if (loginType == AppConfig.TYPE_LINE) {
            msg = SdkResourceHelper.getString(activity, "eg_new_login_guest_related_dialog_msg_line");
        } else {
            msg = SdkResourceHelper.getString(activity, "eg_new_login_guest_related_dialog_msg_fenredor");
        }
        DialogUtils.showMessageDialog(activity, msg);
    }
}
