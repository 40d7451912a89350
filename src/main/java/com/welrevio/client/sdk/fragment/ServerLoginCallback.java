/*
 * Finishes a login after the user-info request that LoginCallback starts on a successful token. On
 * success it saves the account, enables auto-login, fills the result with the session token,
 * reports new users to every data monitor, notifies the login state manager and closes the host
 * activity. A buy-token error retries the whole token request through the fragment, and any other
 * code only shows an error toast.
 */
package com.welrevio.client.sdk.fragment;

import app.config.AppConfig;
import app.account.sdk.auth.login.AccountStore;
import app.login.LoginStateManager;

import sdk.facade.SdkFacade;
import sdk.facade.model.UserSession;

import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;

class ServerLoginCallback implements SdkFacade.AuthListener {
    final LoginCallback loginCallback;
    final String username;
    final UserSession session;

    ServerLoginCallback(LoginCallback loginCallback, String username, UserSession session) {
        this.loginCallback = loginCallback;
        this.username = username;
        this.session = session;
    }

    @Override
    public void onResult(int resultCode, SdkFacade.LoginResult result) {
        // The progress dialog is dismissed first for every result code, including before a retry.
        DialogUtils.dismissProgressDialog(loginCallback.fragment.hostActivity);
        if (resultCode == 0) {
            AccountStore.getInstance().saveAccount(loginCallback.fragment.currentAccount);
            // Cleared after saving, so the next login must set it again through doLogin.
            loginCallback.fragment.currentAccount = null;
            LoginStateManager.getInstance().setAutoLogin(true);
            LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEFAULT);
            result.isBound = true;
            result.accessToken = session.getToken();
            if (session.isNewUser()) {
                for (SGDataMonitor l : SDKFactory.getDataMonitors()) {
                    // Only sessions flagged as new users emit the registration event, once for
                    // each monitor.
                    l.onEvent(null, "regist", AppConfig.getLoginTypeName(AppConfig.TYPE_DEFAULT), 0, null);
                }
            }
            LoginStateManager.getInstance().notifyLoginDone(resultCode, result);
            loginCallback.fragment.hostActivity.finish();
        } else if (resultCode == ErrorMessages.BUY_TOKEN_ERROR) {
            // Retry the login a limited number of times
            if (loginCallback.fragment.retryCount >= 3) {
                LoginStateManager.getInstance().setAutoLogin(false);
                DialogUtils.showToast(loginCallback.fragment.hostActivity, ErrorMessages.getErrorMessage(loginCallback.fragment.hostActivity, resultCode));
                LoginStateManager.getInstance().notifyLoginDone(resultCode, null);
                loginCallback.fragment.retryCount = 1;
            } else if (loginCallback.fragment.retryCount > 0) {
                // Retries with the credentials that the original LoginCallback held, which are
                // already hashed.
                loginCallback.fragment.requestLogin(loginCallback.username, loginCallback.password);
                loginCallback.fragment.retryCount++;
            }
        } else {
            // Other failures only show a toast; notifyLoginDone is not called and the host
            // activity is not finished.
            DialogUtils.showToast(loginCallback.fragment.hostActivity, ErrorMessages.getErrorMessage(loginCallback.fragment.hostActivity, resultCode));
        }
    }
}
