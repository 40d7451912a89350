/*
 * Handles the token request that the login fragment starts, and branches on its result code. Code
 * 0 records the login and chains into a user-info request, whose ServerLoginCallback finishes the
 * flow. Code 2 shows a generic failure toast. Any other code turns off auto-login and shows the
 * mapped error, and a password error also drops a matching saved account.
 */
package com.welrevio.client.sdk.fragment;

import app.config.AppConfig;
import app.account.sdk.auth.login.AccountStore;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.NetWorkMgr;

import app.base.ui.res.SdkResourceHelper;
import sdk.facade.model.UserSession;
import sdk.facade.callback.SdkCallbacks;

import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;

class LoginCallback implements SdkCallbacks.TokenCallback {
    final LoginNewLoginFragment fragment;
    final String username;
    final String password;

    LoginCallback(LoginNewLoginFragment fragment, String username, String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResult(int resultCode, UserSession session) {
        // On success the progress dialog stays up; ServerLoginCallback dismisses it once the
        // user-info request returns.
        if (resultCode == 0) {
            LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEFAULT);
            LoginMgr.getInstance().saveLoginInfo(session, fragment.hostActivity);
            NetWorkMgr.getInstance().getUserInfo(session.getUserId(), session.getToken(), new ServerLoginCallback(this, session.getUsername(), session));
        } else if (resultCode == 2) {
            DialogUtils.dismissProgressDialog(fragment.hostActivity);
            DialogUtils.showToast(fragment.hostActivity, SdkResourceHelper.getString(fragment.hostActivity, "fb_txt_login_fail"));
        } else {
            DialogUtils.dismissProgressDialog(fragment.hostActivity);
            LoginStateManager.getInstance().setAutoLogin(false);
            AccountStore.AccountInfo savedAccount = AccountStore.getInstance().getCurrentAccount();
            if (resultCode == ErrorMessages.PASSWORD_ERROR) {
                // The saved account is cleared only when it matches the attempted username, so a
                // wrong password typed for a different account leaves the saved one alone.
                if (savedAccount != null && fragment.currentAccount.username.equals(savedAccount.username)) {
                    AccountStore.getInstance().clearAccount();
                }
                // The password field is cleared on the UI thread, so the user has to retype it
                // before the next attempt.
                fragment.hostActivity.runOnUiThread(new ClearPasswordTask(this));
            }
            DialogUtils.showToast(fragment.hostActivity, ErrorMessages.getErrorMessage(fragment.hostActivity, resultCode));
        }
    }
}
