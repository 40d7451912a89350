package com.welrevio.client.api.callback;

/**
 * The game's account callback: init, login and logout results.
 */
public interface UserCallBack {

    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    void onLoginSuccess(int code, String accountInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
