/*
 * Closes the progress dialog, then acts on the bind result code: 0 stores Google as the login type
 * and continues with bindAccount, 2 shows the shared login-failure string, and any other code
 * shows the error text looked up for it.
 */
package app.login;

import app.config.AppConfig;
import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;

/**
 * Result of the Google bind request; success hands over to bindAccount.
 */
class GoogleBindListener implements NetWorkMgr.ResultCallback {
    final GoogleLoginCallback callback;

    GoogleBindListener(GoogleLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, NetWorkMgr.Response response) {
        // Dismissed before branching, so the dialog closes whatever the outcome, failures
        // included.
        DialogUtils.dismissProgressDialog(this.callback.activity);
        if (resultCode == 0) {
            // Saved first because bindAccount reads the login type when it starts.
            LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_GOOGLE);
            this.callback.loginMgr.bindAccount(this.callback.activity);
        } else if (resultCode == 2) {
            DialogUtils.showToast(this.callback.activity, SdkResourceHelper.getString(this.callback.activity, "fb_txt_login_fail"));
        } else {
            DialogUtils.showToast(this.callback.activity, ErrorMessages.getErrorMessage(this.callback.activity, resultCode));
        }
    }
}
