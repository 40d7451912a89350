/*
 * Handles the result of a Facebook channel login started while binding an account. On success it
 * puts the parsed channel info on the shared LoginMgr and in preferences, shows a progress dialog
 * and sends the Facebook id token and name to NetWorkMgr.bindFacebook, with a FacebookBindListener
 * taking the reply. On failure it marks the user logged out, turns auto-login off and shows a
 * toast.
 */
package app.login;

import android.app.Activity;

import app.base.core.storage.SharedPrefsHelper;
import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.utils.DialogUtils;

class FacebookLoginCallback extends UserCallBackWrapper {
    final LoginMgr loginMgr;
    final Activity activity;

    FacebookLoginCallback(LoginMgr loginMgr, Activity activity) {
        this.loginMgr = loginMgr;
        this.activity = activity;
    }

    @Override
    public void onLoginChannelInfo(int code, String json) {
        SGChannelInfo channelInfo = SGChannelInfo.parseJson(json);
        // Set before the bind request, because LoginMgr.bindAccount reads its id token, user id
        // and name from this field.
        this.loginMgr.channelInfo = channelInfo;
        SharedPrefsHelper.saveChannelInfo(this.activity.getApplicationContext(), channelInfo, "sg_channel_info", "sg_channel_info_file");

        DialogUtils.showLoginProgress(this.activity);
        NetWorkMgr.getInstance().bindFacebook(channelInfo.getIdtoken(), channelInfo.getName(), new FacebookBindListener(this));
    }

    @Override
    public void onLoginFail(int code, String msg, String json) {
        SGLog.d("LoginMgrbind2Facebook onLoginFail:" + code + " msg" + msg);
        LoginStateManager.getInstance().setLogoutState(true);
        LoginStateManager.getInstance().setAutoLogin(false);
        if (this.activity != null) {
            DialogUtils.showToast(this.activity, SdkResourceHelper.getString(this.activity, "eg_new_error_get_fb_login_tips"));
        }
    }
}
