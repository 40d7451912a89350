package sdk.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.NetWorkMgr;
import app.login.PayManager;
import app.login.WebManager;
import app.share.ShareHelper;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;

/**
 * What the main channel (sgoverseas) asks of the SDK: account, pay, web pages and dialogs. Each
 * call is done by the SDK's managers (LoginStateManager, LoginMgr, PayManager, WebManager); the
 * listeners given here get their results. Account calls report to the game's login listener
 * (setLoginCallback).
 */
public class SdkFacade {
    private static SdkFacade instance;

    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    /**
     * A login's result: the access token, the cp uid and the long uid; isBound means the account
     * is bound (not a guest's), isBindPhone and isBindEmail that a phone or an e-mail is bound.
     */
    public static class LoginResult {
        public int resultCode;
        public String accessToken;
        public String longUid;
        public String cpUid;
        public String displayName;
        public String guestName;
        public boolean isBound;
        public boolean isBindRequired;
        public boolean isNewUser;
        public boolean isBindPhone;
        public boolean isBindEmail;

        /**
         * Clears every field and sets the code to -1, the parsers' failure code.
         */
        public void reset() {
            resultCode = -1;
            accessToken = null;
            longUid = null;
            cpUid = null;
            displayName = null;
            guestName = null;
            isBound = false;
            isBindRequired = false;
            isNewUser = false;
            isBindPhone = false;
            isBindEmail = false;
        }
    }

    /**
     * A login's end: 0 success, 1 cancel, 3 logout, other codes failure.
     */
    public interface AuthListener {
        void onResult(int code, LoginResult result);
    }

    /**
     * The announcement setting's answer.
     */
    public interface AnnounceSettingListener {
        void onResult(int code, String msg);
    }

    public interface PayListener {
        void onResult(int code);
    }

    public interface PermissionResultListener {
        void onResult(int code);
    }

    /**
     * A code: the number of new FAQ messages, or the store-rating dialog's answer.
     */
    public interface ResultListener {
        void onResult(int code);
    }

    /**
     * A web page's result (the announcement, a page in the SDK's web activity).
     */
    public interface PageListener {
        void onResult(int code);
    }

    /**
     * Keeps the game activity, fetches the server's settings (thirdpay, is_show_bind, ...) and the
     * advertising id that requests send as the device id.
     */
    public void attachActivity(Activity activity, Bundle savedInstanceState) {
        SdkImpl.getInstance().activity = activity;
        NetWorkMgr.getInstance().getSyncConfig(activity);
        SdkUtils.initAdvertiseId(activity);
    }

    public void setLoginCallback(AuthListener listener) {
        SdkImpl.getInstance().authListener = listener;
    }

    /**
     * The game activity is destroyed.
     */
    public void onDestroy(Activity activity) {
        LoginStateManager.getInstance().release();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Logout: auto-login off, the server logout, then code 3 to the login listener.
     */
    public void logout() {
        LoginMgr.getInstance().switchAccount(SdkImpl.getInstance().authListener);
    }

    /**
     * Switch account: the login entry opens.
     */
    public void showLoginScreen() {
        LoginStateManager.getInstance().openLoginEntry(SdkImpl.getInstance().authListener);
    }

    /**
     * Checks the pay info (a missing field ends in code 2) and starts the pay of the channel.
     */
    public void pay(PayInfo payInfo, PayListener listener) {
        if (PayManager.getInstance().payWithListener(payInfo, listener) == 0) {
            PayManager.getInstance().startPayChannel(payInfo, listener);
        }
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                       PermissionResultListener listener) {
        LoginStateManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults, listener);
    }

    /**
     * False when the permissions were denied for good (no rationale to show).
     */
    public boolean checkPermissions(Activity activity, String[] permissions) {
        return LoginStateManager.getInstance().shouldShowRationale(activity, permissions);
    }

    /**
     * Bind with no account given: the related (bind) page opens.
     */
    public void openBindPage() {
        LoginMgr.getInstance().confirmLogin(SdkImpl.getInstance().authListener);
    }

    /**
     * Bind the account described by the JSON ({"accountType":n}).
     */
    public void bindAccount(String accountInfoJson) {
        LoginMgr.getInstance().associateAccount(accountInfoJson);
    }

    /**
     * Login: the stored token, the device login or the login entry, as LoginStateManager decides.
     */
    public void startLogin() {
        LoginStateManager.getInstance().login(SdkImpl.getInstance().authListener);
    }

    /**
     * Login of the type in the JSON ({"loginType":n}).
     */
    public void loginWithParams(String params) {
        LoginStateManager.getInstance().loginWithParams(SdkImpl.getInstance().authListener, params);
    }

    /**
     * Announcement: the audit check, then the announcement or the adverts.
     */
    public void openAnnounce(Activity activity, PageListener listener) {
        WebManager.getInstance().checkAudit(activity, listener);
    }

    /**
     * A web page in the SDK's web activity.
     */
    public void openWebPage(Activity activity, String url, PageListener listener) {
        WebManager.getInstance().openHrefWeb(activity, url, listener);
    }

    /**
     * The user center page, marked as opened from the user center.
     */
    public void openUserCenter() {
        LoginStateManager.getInstance().setCustomParams("center");
        Activity activity = SdkImpl.getInstance().getActivity();
        activity.startActivity(new Intent(activity, Center.class));
    }

    /**
     * The announcement setting.
     */
    public void getAnnounceSetting(AnnounceSettingListener listener) {
        LoginStateManager.getInstance().checkAnnouncement(listener);
    }

    /**
     * The number of new FAQ messages.
     */
    public void getNewMessageNum(ResultListener listener) {
        WebManager.getInstance().setMessageListener(listener);
    }

    /**
     * The bind tips open.
     */
    public void showBindTips() {
        LoginStateManager.getInstance().openBindTips();
    }

    /**
     * The FAQ page.
     */
    public void openFaq(Activity activity) {
        WebManager.getInstance().openDefaultWeb(activity);
    }

    /**
     * A feedback e-mail to that address.
     */
    public void sendFeedbackEmail(Activity activity, String email) {
        LoginStateManager.getInstance().sendFeedbackEmail(activity, email);
    }

    /**
     * Share a link through the apps that take it.
     */
    public void share(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        new ShareHelper().shareLink(SdkImpl.getInstance().getActivity(), shareInfo, shareCallBack);
    }

    /**
     * Share an image through the apps that take it.
     */
    public void shareImage(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        new ShareHelper().shareImage(SdkImpl.getInstance().getActivity(), shareInfo, shareCallBack);
    }

    /**
     * The store-rating dialog.
     */
    public void showScoreDialog(Context context, ResultListener listener) {
        LoginStateManager.getInstance().showScoreDialog(context, listener);
    }

    /**
     * The exit dialog.
     */
    public void showExitDialog(Activity activity) {
        DialogUtils.showBackPressDialog(activity);
    }
}
