/*
 * Handles the result of a Line channel login started by LoginMgr while binding. On success the
 * parsed channel info is kept on LoginMgr, a progress dialog is shown, and only the id token goes
 * to NetWorkMgr.bindLine, with LineBindListener taking the reply. Unlike the Facebook and Google
 * callbacks it does not write the channel info to preferences here. On failure it marks logout,
 * disables auto-login and shows a toast.
 */
package app.login;

import android.app.Activity;

import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.utils.DialogUtils;

class LineLoginCallback extends UserCallBackWrapper {
    final LoginMgr loginMgr;
    final Activity activity;

    LineLoginCallback(LoginMgr loginMgr, Activity activity) {
        this.loginMgr = loginMgr;
        this.activity = activity;
    }

    @Override
    public void onLoginChannelInfo(int code, String json) {
        SGChannelInfo channelInfo = SGChannelInfo.parseJson(json);
        this.loginMgr.channelInfo = channelInfo;
        DialogUtils.showLoginProgress(this.activity);
        NetWorkMgr.getInstance().bindLine(channelInfo.getIdtoken(), new LineBindListener(this));
    }

    @Override
    public void onLoginFail(int code, String msg, String json) {
        SGLog.d("LoginMgrbind2Line onLoginFail:" + code + " msg" + msg);
        LoginStateManager.getInstance().setLogoutState(true);
        LoginStateManager.getInstance().setAutoLogin(false);
        if (this.activity != null) {
            DialogUtils.showToast(this.activity, SdkResourceHelper.getString(this.activity, "eg_new_error_get_fb_login_tips"));
        }
    }
}
