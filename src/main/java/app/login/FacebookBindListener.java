/*
 * Closes the progress dialog, then branches on the bind result code: 0 records Facebook as the
 * login type and continues with bindAccount, 2 shows the login-failure string, and any other code
 * shows the error message mapped to that code.
 */
package app.login;

import app.config.AppConfig;
import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;

/**
 * Result of the Facebook bind request; success hands over to bindAccount.
 */
class FacebookBindListener implements NetWorkMgr.ResultCallback {
    /**
     * Supplies both the activity used for the dialog and toasts and the login manager that
     * bindAccount is called on.
     */
    final FacebookLoginCallback callback;

    FacebookBindListener(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, NetWorkMgr.Response response) {
        DialogUtils.dismissProgressDialog(this.callback.activity);
        if (resultCode == 0) {
            // Saved before bindAccount, which reads the login type when it starts.
            LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_FACEBOOK);
            this.callback.loginMgr.bindAccount(this.callback.activity);
        } else if (resultCode == 2) {
            DialogUtils.showToast(this.callback.activity, SdkResourceHelper.getString(this.callback.activity, "fb_txt_login_fail"));
        } else {
            DialogUtils.showToast(this.callback.activity, ErrorMessages.getErrorMessage(this.callback.activity, resultCode));
        }
    }
}
