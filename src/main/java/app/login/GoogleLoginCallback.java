/*
 * Handles the result of a Google channel login started while binding an account. On success it
 * keeps the parsed channel info on LoginMgr and in preferences, shows progress and asks NetWorkMgr
 * to bind, with a GoogleBindListener taking the reply. On failure it marks the user logged out,
 * disables auto-login and shows a toast.
 */
package app.login;

import android.app.Activity;

import app.base.core.storage.SharedPrefsHelper;
import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.utils.DialogUtils;

class GoogleLoginCallback extends UserCallBackWrapper {
    final LoginMgr loginMgr;
    final Activity activity;

    GoogleLoginCallback(LoginMgr loginMgr, Activity activity) {
        this.loginMgr = loginMgr;
        this.activity = activity;
    }

    @Override
    public void onLoginChannelInfo(int code, String json) {
        SGLog.d("LoginMgrbind2Google onLoginChannelInfo: " + code);
        SGChannelInfo channelInfo = SGChannelInfo.parseJson(json);
        this.loginMgr.channelInfo = channelInfo;
        SharedPrefsHelper.saveChannelInfo(this.activity.getApplicationContext(), channelInfo, "sg_channel_info", "sg_channel_info_file");

        DialogUtils.showLoginProgress(this.activity);
        // Unlike the Facebook bind, the Google bind also sends the channel user id along with the
        // id token and name.
        NetWorkMgr.getInstance().bindGoogle(channelInfo.getUserId(), channelInfo.getIdtoken(), channelInfo.getName(), new GoogleBindListener(this));
    }

    @Override
    public void onLoginFail(int code, String msg, String json) {
        SGLog.d("LoginMgrbind2Google onLoginFail:" + code + " msg" + msg);
        LoginStateManager.getInstance().setLogoutState(true);
        LoginStateManager.getInstance().setAutoLogin(false);
        if (this.activity != null) {
            DialogUtils.showToast(this.activity, SdkResourceHelper.getString(this.activity, "eg_new_error_get_fb_login_tips"));
        }
    }
}
