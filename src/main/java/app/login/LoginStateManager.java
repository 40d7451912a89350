/*
 * Routes SDK login and several follow-up screens through one lazily created shared instance. login
 * and loginWithParams read the saved token, expiry and uid from LoginPrefs and choose between a
 * direct credential login, a re-login by the saved type, a guest account check, a channel login or
 * an entry screen; outcomes reported through notifyLoginDone reach the AuthListener last stored in
 * loginListener. Screens open by starting NewMainDialogActivity with an Action extra. The same
 * object also handles runtime permission results, a rating dialog throttled by a day interval, a
 * feedback e-mail and the announcement setting request.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import app.base.ui.res.SdkResourceHelper;
import app.ui.dialog.CustomDialog;
import app.util.common.LogUtils;
import app.util.common.PackageUtils;
import app.util.common.TimeUtils;
import app.welcome.WelcomeToast;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.SdkUtils;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.PermissionUtils;
import sdk.facade.ChannelHelper;
import sdk.facade.SdkFacade;
import sdk.facade.SdkFacade.AuthListener;
import sdk.facade.SdkFacade.AnnounceSettingListener;
import sdk.facade.SdkFacade.LoginResult;
import sdk.facade.SdkImpl;
import sdk.facade.model.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStateManager {
    /**
     * Status codes passed to notifyLoginDone and on to the AuthListener; logout reports 3, which
     * none of these name.
     */
    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_FAILED = 1;
    public final static int RESULT_CANCEL = 2;
    /**
     * Permission outcomes: onRequestPermissionsResult sends only PERM_GRANTED to the listener and
     * records PERM_DENIED in pendingPermissionState.
     */
    public final static int PERM_GRANTED = 0;
    public final static int PERM_DENIED = 1;
    public final static int PERM_DENIED_FOREVER = 2;
    public final static int PERM_NEED_RATIONALE = 3;
    /**
     * Values sent to the score callback by the praise, later and bad buttons of showScoreDialog.
     */
    public static final int SCORE_PRAISE = 0;
    public static final int SCORE_LATER = 1;
    public static final int SCORE_BAD = 2;
    private static String TAG = "WELREVIOMgr#";
    /**
     * Stays -1 until a refused permission request sets it to PERM_DENIED; this class never sets it
     * back.
     */
    public static int pendingPermissionState = -1;
    private static LoginStateManager instance;
    /**
     * Replaced by each entry point that takes a listener (login, loginWithParams, openLogin,
     * openLoginEntry, openRelatedPage, openBindTipsFor), so only the latest caller hears
     * notifyLoginDone.
     */
    public AuthListener loginListener;
    /**
     * Only ever set to null in this class; the UserSession that login and loginWithParams build
     * goes to LoginMgr instead.
     */
    public SdkFacade.LoginResult loginResult;
    public List<String> grantedPermissions;
    public List<String> hiddenAdvIds;
    public boolean initialized = false;
    public SdkFacade.PayListener accountListener;
    public SdkFacade.PermissionResultListener permissionCallback;
    public static AlertDialog permissionDialog;

    private SdkFacade.ResultListener scoreCallback;
    /**
     * Starts empty rather than null, so getCustomParams returns "" until setCustomParams is
     * called.
     */
    private String customParams = "";

    /**
     * Every screen opener goes through here; the Action extra tells NewMainDialogActivity which
     * page to show, and the current SDK activity is both the intent's context and the one that
     * starts it.
     */
    private void startDialogActivity(String action) {
        Activity activity = SdkImpl.getInstance().getActivity();
        Intent intent = new Intent(activity, NewMainDialogActivity.class);
        intent.putExtra("Action", action);
        activity.startActivity(intent);
    }

    /**
     * Created on the first call; all callers then share its listener, result and permission
     * fields.
     */
    public static LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    /**
     * Persists the logged-out flag; login and loginWithParams honour it only while auto login is
     * off.
     */
    public void setLogoutState(boolean logout) {
        SdkUtils.logDebug(TAG, "setLoginOut " + logout);
        LoginPrefs.setLoginOut(SdkImpl.getInstance().getActivity(), logout);
    }

    /**
     * Re-login used when the saved token has expired. The saved type picks the guest account check
     * for the device type (unless guest login is hidden), a channel login for default, Facebook,
     * Google or Line, and the entry screen otherwise; e.g. device type with guest login hidden
     * falls through to the entry screen.
     */
    public void loginWithType(final AuthListener listener) {
        int type = getLoginType();
        Log.i(TAG, "type.." + type);
        if (type == AppConfig.TYPE_DEVICE && !ChannelHelper.isGuestLoginHidden()) {
            LoginMgr.getInstance().checkAccount(listener);
        } else if (type == AppConfig.TYPE_DEFAULT || type == AppConfig.TYPE_FACEBOOK || type == AppConfig.TYPE_GOOGLE || type == AppConfig.TYPE_LINE) {
            LoginMgr.getInstance().loginByChannel(type, listener);
        } else {
            openLoginEntry(listener);
        }
    }

    public boolean isLoginDirectly() {
        Activity app = SdkImpl.getInstance().getActivity();
        return LoginPrefs.isLoginDirectly(app);
    }

    public boolean isLoggedOut() {
        return LoginPrefs.isLoggedOut(SdkImpl.getInstance().getActivity());
    }

    public void release() {
    }

    public void openRelatedPage(AuthListener authListener) {
        loginListener = authListener;
        startDialogActivity("Related");
    }

    public void openBanding() {
        startDialogActivity("Banding");
    }

    public void openBindAccount() {
        startDialogActivity("BindAccount");
    }

    public void openBindEmail() {
        startDialogActivity("BindEmail");
    }

    public void openBindTips() {
        startDialogActivity("BindTips");
    }

    public void openGooglePay() {
        startDialogActivity("GooglePay");
    }

    public void openEgPointEnoughPay() {
        startDialogActivity("EGPointEnoughPay");
    }

    public void openRecharge() {
        startDialogActivity("Recharge");
    }

    /**
     * LoginPrefs.getThirdPay must not return null here; only the exact string "yes" moves the open
     * dialog to the GooglePay page, any other value closes the activity.
     */
    public void handleThirdPay(Activity activity) {
        String isThird = LoginPrefs.getThirdPay(activity);
        if (isThird.equals("yes")) {
            NewMainDialogActivity.getInstance().navigateTo("GooglePay");
        } else {
            activity.finish();
        }
    }

    /**
     * Drops the previous result and turns auto login off before showing the login page, so a later
     * login call with the logged-out flag set goes to the entry screen.
     */
    public void openLogin(AuthListener activityResultListener) {
        loginListener = activityResultListener;
        loginResult = null;
        LoginStateManager.getInstance().setAutoLogin(false);
        startDialogActivity("Login");
    }

    /**
     * Raises LoginMgr's loginBlocked flag before showing the bind tips; nothing in this class
     * lowers it again.
     */
    public void openBindTipsFor(AuthListener listener) {
        loginListener = listener;
        LoginMgr.getInstance().loginBlocked = true;
        openBindTips();
    }

    public void openLoginEntry(AuthListener activityResultListener) {
        loginListener = activityResultListener;
        startDialogActivity("Loginentry");
    }

    /**
     * Acts only when the requested type differs from the saved one: marking the user logged out
     * with auto login off makes loginWithParams take its dispatch branch for the new type. E.g.
     * saved Google, requested Facebook: logged out true, auto login false, saved type Facebook.
     */
    private void switchLoginType(int type) {
        if (type != getLoginType()) {
            LoginStateManager.getInstance().setLogoutState(true);
            //切换渠道登陆方式时，将自动登陆置为false
            LoginStateManager.getInstance().setAutoLogin(false);
            saveLoginType(type);
        }
    }

    /**
     * Decision order: logged out without auto login shows the entry screen; no token goes to the
     * guest account check, or the entry screen when guest login is hidden; an expired token
     * re-logs in by saved type; a valid token logs in with the uid, or shows the entry screen when
     * the uid is empty.
     */
    public void login(AuthListener listener) {
        LogUtils.debug("ss...login.....");
        loginListener = listener;
        Activity act = SdkImpl.getInstance().getActivity();
        String token = LoginPrefs.getTokenId(act);
        String time = LoginPrefs.getTokenExpireTime(act);
        String uid = LoginPrefs.getLongUid(act);
        // Handed to LoginMgr before any branch is taken, whichever path follows; this local
        // shadows the loginResult field, which stays untouched.
        UserSession loginResult = new UserSession();
        loginResult.setSessionToken(token);
        loginResult.setChannelUserId(uid);
        LoginMgr.getInstance().loginResult = loginResult;
        // Auto login overrides the logged-out flag: the entry screen appears here only when auto
        // login is off and the flag is set.
        if (!isLoginDirectly() && isLoggedOut()) {
            openLoginEntry(listener);
        } else {
            SdkUtils.logDebug(TAG, "get the save token.." + token);
            if (TextUtils.isEmpty(token)) {
                if (ChannelHelper.isGuestLoginHidden()) {
                    openLoginEntry(listener);
                } else {
                    LoginMgr.getInstance().checkAccount(listener);
                }
            } else if (isTokenExpired(time)) {
                loginWithType(listener);
            } else {
                if (!TextUtils.isEmpty(uid)) {
                    LoginMgr.getInstance().loginWithCredentials(uid, token);
                } else {
                    openLoginEntry(listener);
                }
            }
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        SdkUtils.logDebug(TAG, "setAutoLogin " + autoLogin);
        LoginPrefs.setLoginDirectly(SdkImpl.getInstance().getActivity(), autoLogin);
    }

    /**
     * The stored value is an expiry in seconds compared with the current seconds, and empty counts
     * as expired; e.g. expiry 1000 is expired at 1001 but not at 1000. A non-numeric value makes
     * Long.valueOf throw NumberFormatException.
     */
    private boolean isTokenExpired(String value) {
        long time = TimeUtils.getCurrentSeconds();
        return TextUtils.isEmpty(value) || Long.valueOf(value) < time;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * The welcome toast is handled before the listener is told, so it appears on success even when
     * no listener is stored.
     */
    public void notifyLoginDone(int status, LoginResult result) {
        SdkUtils.logDebug(TAG, "notifyLoginDone code = " + status);
        handleLoginResult(status, result);
        if (null != loginListener) {
            loginListener.onResult(status, result);
        }
    }

    public int getLoginType() {
        Activity act = SdkImpl.getInstance().getActivity();
        return LoginPrefs.getLoginType(act);
    }

    /**
     * params is JSON whose loginType picks the channel; empty params leave type 0, and a parse
     * failure also leaves 0 and is logged only in debug builds. Unlike login, a missing token
     * always goes to the guest account check, and the logged-out and no-uid cases dispatch
     * straight to the requested type instead of the entry screen.
     */
    public void loginWithParams(AuthListener listener, String params) {
        LogUtils.debug(TAG + "login customParams:" + params);
        int loginType = 0;
        try {
            if (!TextUtils.isEmpty(params))
                loginType = new JSONObject(params).getInt("loginType");
        } catch (JSONException e) {
            if (SGInfo.isDebug()) {
                LogUtils.errorWithThrowable(TAG + "login JSONException " + e.toString(), e);
            }
        }
        loginListener = listener;
        Activity act = SdkImpl.getInstance().getActivity();

        // Must run before the logged-out check below, because switching to a new type sets the
        // logged-out flag and clears auto login.
        this.switchLoginType(loginType);
        String token = LoginPrefs.getTokenId(act);
        String time = LoginPrefs.getTokenExpireTime(act);
        String uid = LoginPrefs.getLongUid(act);
        UserSession loginResult = new UserSession();
        loginResult.setSessionToken(token);
        loginResult.setChannelUserId(uid);
        LoginMgr.getInstance().loginResult = loginResult;
        if (!isLoginDirectly() && isLoggedOut()) {
            dispatchLoginType(loginType, listener);
        } else {
            SdkUtils.logDebug(TAG, "get the save token.." + token);
            if (token == null || "".equals(token) || TextUtils.isEmpty(token)) {
                LoginMgr.getInstance().checkAccount(listener);
            } else if (isTokenExpired(time)) {
                this.loginWithType(listener);
            } else {
                if (!TextUtils.isEmpty(uid)) {
                    LoginMgr.getInstance().loginWithCredentials(uid, token);
                } else {
                    dispatchLoginType(loginType, listener);
                }
            }
        }
    }

    public void onUiLoginDone(int status, LoginResult result) {
        SdkUtils.logDebug(TAG, "onUiLoginDone");
        notifyLoginDone(status, result);
    }

    /**
     * Hands the listener to LoginMgr.switchAccount without storing it in loginListener.
     */
    public void startGuestLogin(AuthListener listener) {
        LoginMgr.getInstance().switchAccount(listener);
    }

    public boolean shouldShowRationale(Activity activity, String[] permissions) {
        return PermissionUtils.shouldShowRationale(activity, permissions);
    }

    /**
     * Only RESULT_SUCCESS shows the welcome toast; failures and cancels show nothing.
     */
    public void handleLoginResult(int status, LoginResult result) {
        if (status == RESULT_SUCCESS) {
            WelcomeToast.show(SdkImpl.getInstance().getActivity(), result);
        }
    }

    public String getCustomParams() {
        return customParams;
    }

    /**
     * Device type starts LoginMgr's own login, default opens the login page, and Facebook, Google
     * or Line first set up channel callbacks on the current activity before starting that channel;
     * any other value opens the entry screen.
     */
    public void dispatchLoginType(int type, AuthListener listener) {
        Activity act = SdkImpl.getInstance().getActivity();
        if (type == AppConfig.TYPE_DEVICE) {
            LoginMgr.getInstance().startLogin();
        } else if (type == AppConfig.TYPE_DEFAULT) {
            openLogin(listener);
        } else if (type == AppConfig.TYPE_FACEBOOK) {
            LoginMgr.getInstance().initChannelCallbacks(act);
            LoginMgr.getInstance().loginFacebook();
        } else if (type == AppConfig.TYPE_GOOGLE) {
            LoginMgr.getInstance().initChannelCallbacks(act);
            LoginMgr.getInstance().loginGoogle();
        } else if (type == AppConfig.TYPE_LINE) {
            LoginMgr.getInstance().initChannelCallbacks(act);
            LoginMgr.getInstance().loginLine();
        } else {
            openLoginEntry(listener);
        }
    }

    /**
     * Reports code 3 with a null result and leaves the stored token, login type and logged-out
     * flag as they are.
     */
    public void logout(AuthListener listener) {
        loginResult = null;
        if (listener != null) {
            listener.onResult(3, null);
        }
    }

    public void clearLoginResult() {
        loginResult = null;
    }

    public void saveLoginType(int type) {
        LoginPrefs.setLoginType(SdkImpl.getInstance().getActivity(), type);
    }

    public void setCustomParams(String customParams) {
        this.customParams = customParams;
    }

    public boolean checkPermissions(Context context, String[] permissions) {
        return PermissionUtils.hasAllPermissions(context, permissions);
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        DialogUtils.showPermissionRequestDialog(activity, permissions);
    }

    /**
     * Results carrying another request code are ignored. When any grant is refused and the
     * permissions are still missing, the DialogUtils permission dialog is shown and the pending
     * state becomes PERM_DENIED; otherwise the request is sent again. The listener is called only
     * when all are granted.
     */
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults,
                                           SdkFacade.PermissionResultListener listener) {
        // Stored before the request code check, so it is replaced on every call, matching or not.
        permissionCallback = listener;
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.allGranted(grantResults)) {
                if (listener != null) {
                    listener.onResult(PERM_GRANTED);
                }
            } else {
                if (!SdkFacade.getInstance().checkPermissions(activity, permissions)) {
                    // createPermissionDialog may return null; then nothing is shown, but the
                    // pending state still becomes PERM_DENIED.
                    permissionDialog = DialogUtils.createPermissionDialog(activity, permissions);
                    if (permissionDialog != null)
                        permissionDialog.show();
                    pendingPermissionState = PERM_DENIED;
                } else {
                    requestPermissions(activity, permissions);
                }
            }
        }
    }

    /**
     * Returns whether all permissions are already held; when some are missing and no rationale is
     * due, it asks for them again, otherwise it asks nothing.
     */
    public boolean ensurePermissions(Activity activity, String title, String message, String[] permissions, int requestCode) {
        boolean pass = checkPermissions(activity, permissions);
        if (!pass) {
            if (!shouldShowRationale(activity, permissions)) {
                requestPermissions(activity, permissions);
            }
        }
        return pass;
    }

    /**
     * Returns silently for an unusable context or when shouldShowScore declines. Saving the show
     * time right after the dialog appears restarts the interval that shouldShowScore counts;
     * praise and bad also mark the user as scored so the dialog never returns, while later only
     * dismisses.
     */
    public void showScoreDialog(final Context context, final SdkFacade.ResultListener callback) {
        if (DialogUtils.isContextUnavailable(context)) {
            return;
        }
        if (!shouldShowScore(context)) {
            return;
        }
        scoreCallback = callback;

        final CustomDialog dialog = new CustomDialog.Builder(context)
                .setCanceledOnTouchOutside(false)
                .setContentLayout(ResourceUtils.getLayoutId(context, "ks_score_dialog_layout"))
                .setHeightPercent(0.54)
                .setWidthPercent(0.5)
                .setTheme(ResourceUtils.getStyleId(context, "EGThemeDialog"))
                .build();
        dialog.show();
        LoginPrefs.setLocalString(context, LoginPrefs.LAST_SHOW_SCORE, String.valueOf(TimeUtils.getCurrentSeconds()));

        TextView title = (TextView) findDialogView(context, dialog, "ks_dialog_title");
        LinearLayout praise = (LinearLayout) findDialogView(context,dialog, "ks_dialog_praise_ll");
        LinearLayout bad = (LinearLayout) findDialogView(context, dialog,"ks_dialog_bad_ll");
        LinearLayout later = (LinearLayout) findDialogView(context, dialog,"ks_dialog_later_ll");
        // The title string is formatted with the SDK's device info.
        title.setText(String.format(SdkResourceHelper.getString(context, "ks_string_score_title"),SdkImpl.getInstance().getDeviceInfo()));

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPrefs.setScored(context, true);
                SdkUtils.openMarket(context);
                dialog.dismiss();
                if (scoreCallback != null) {
                    scoreCallback.onResult(SCORE_PRAISE);
                }
            }
        });

        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPrefs.setScored(context, true);
                // Casts the context to Activity, so the dialog has to be opened from an Activity
                // for this button to work.
                WebManager.getInstance().openDefaultWeb((Activity) context);
                dialog.dismiss();
                if (scoreCallback != null) {
                    scoreCallback.onResult(SCORE_BAD);
                }
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (scoreCallback != null) {
                    scoreCallback.onResult(SCORE_LATER);
                }
            }
        });
    }

    private View findDialogView(Context context, CustomDialog dialog,String name){
        return dialog.findViewById(ResourceUtils.getViewId(context, name));
    }

    /**
     * Whole days since the last showing come from integer division of seconds, and a missing
     * record reads as 0, which makes the gap very large. E.g. interval 3, last shown 200000 s ago:
     * 200000/60/60/24 = 2 days, so the dialog stays hidden.
     */
    private boolean shouldShowScore(Context context) {
        if (LoginPrefs.isScored(context)) {
            return false;
        }
        int days = LoginPrefs.getIntervalDays(context);
        long time = TimeUtils.getCurrentSeconds();
        long last = Long.valueOf(LoginPrefs.getLocalString(context, LoginPrefs.LAST_SHOW_SCORE, "0"));
        long daysSinceShown = (time - last) / 60 / 60 / 24;
        SdkUtils.logDebug(TAG, "isShowScore.." + daysSinceShown);
        return daysSinceShown >= days;
    }

    /**
     * Builds a mailto SENDTO intent with the app version in the subject and the device model
     * appended to the body, offered through a chooser; a null or finishing activity, or an empty
     * address, does nothing.
     */
    public void sendFeedbackEmail(Activity activity, String email) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(email)) {
            SdkUtils.logDebug(TAG, "请传入收件人的邮箱！");
            return;
        }
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String version = PackageUtils.getAppVersion(activity);
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(SdkResourceHelper.getString(activity, "ks_string_faq_email_title"), version));
        intent.putExtra(Intent.EXTRA_TEXT, SdkResourceHelper.getString(activity, "ks_string_faq_email_text") + "android ," + SdkUtils.getDeviceModelInfo());
        activity.startActivity(Intent.createChooser(intent, SdkResourceHelper.getString(activity, "ks_string_faq_email_choose_app")));
    }

    /**
     * Only code 0 with a listener reaches the listener, carrying the response message; every other
     * outcome is only logged, so the listener is never told of failures.
     */
    public void checkAnnouncement(final AnnounceSettingListener listener) {
        NetWorkMgr.getInstance().getAnnoSetting(new NetWorkMgr.ResultCallback() {
            @Override
            public void onResult(int code, final NetWorkMgr.Response response) {
                SdkUtils.logDebug(LoginStateManager.TAG, "anno setting is ..." + code);
                if (code == 0 && listener != null) {
                    listener.onResult(code, response.message);
                } else {
                    Log.d(TAG, "get anno error....");
                }
            }
        });
    }
}
