package com.welrevio.client.api.callback;

/**
 * The answer to a channel method called by name (callSGMethod).
 */
public interface SGGenericCallBack {

    void onSGGenericCallBack(int code, String tag, Object data);
}
