package com.welrevio.client.inner.callback;

import com.welrevio.client.api.callback.UserCallBack;

/**
 * The callback a channel reports to. It hands each result on to the game's UserCallBack once the
 * game has set one; the init result, which a channel sends from onCreate before the game
 * registers, is held until then. Fun channels also report the sign-in profile here
 * (onLoginChannelInfo); subclasses override what they handle.
 */
public class UserCallBackWrapper implements UserCallBack {
    private UserCallBack userCallBack;
    private boolean initPending;
    private boolean initSuccess;
    private int initCode;
    private String initMsg;
    private String initChannelCode;

    /**
     * Sets the game's callback and delivers a held init result to it, once.
     */
    public void setUserCallBack(UserCallBack userCallBack) {
        this.userCallBack = userCallBack;
        if (userCallBack != null && initPending) {
            initPending = false;
            if (initSuccess) {
                userCallBack.onInitSuccess(initCode, initMsg, initChannelCode);
            } else {
                userCallBack.onInitFail(initCode, initMsg, initChannelCode);
            }
        }
    }

    private void holdInit(boolean success, int code, String msg, String channelCode) {
        initPending = true;
        initSuccess = success;
        initCode = code;
        initMsg = msg;
        initChannelCode = channelCode;
    }

    public void onLoginChannelInfo(int code, String json) {
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        if (userCallBack != null) {
            userCallBack.onInitSuccess(code, msg, channelCode);
        } else {
            holdInit(true, code, msg, channelCode);
        }
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        if (userCallBack != null) {
            userCallBack.onInitFail(code, msg, channelCode);
        } else {
            holdInit(false, code, msg, channelCode);
        }
    }

    @Override
    public void onLoginSuccess(int code, String accountInfo) {
        if (userCallBack != null) {
            userCallBack.onLoginSuccess(code, accountInfo);
        }
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        if (userCallBack != null) {
            userCallBack.onLoginFail(code, msg, channelCode);
        }
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        if (userCallBack != null) {
            userCallBack.onLoginCancel(code, msg);
        }
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        if (userCallBack != null) {
            userCallBack.onLogoutFinish(code, msg);
        }
    }
}
