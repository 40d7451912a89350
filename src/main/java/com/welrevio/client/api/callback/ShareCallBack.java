/*
 * A share outcome, success or failure, each with an untyped result object.
 */
package com.welrevio.client.api.callback;

public interface ShareCallBack {

    void onShareSuccess(Object result);

    void onShareFail(Object result);
}
