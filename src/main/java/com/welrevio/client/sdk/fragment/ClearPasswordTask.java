/*
 * Clears the login fragment's password field when posted to the UI thread after a wrong-password
 * response.
 */
package com.welrevio.client.sdk.fragment;

class ClearPasswordTask implements Runnable {
    final LoginCallback loginCallback;

    ClearPasswordTask(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        loginCallback.fragment.passwordEdit.setText(null);
    }
}
