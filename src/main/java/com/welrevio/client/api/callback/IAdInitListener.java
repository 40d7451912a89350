/*
 * Two outcomes of an init: success, or failure with code and message.
 */
package com.welrevio.client.api.callback;

public interface IAdInitListener {

    void onInitSuccess();

    void onInitFaiel(int code, String msg);
}
