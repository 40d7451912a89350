/*
 * Success, or failure with code and message, for the cash and KYC calls.
 */
package com.welrevio.client.api.callback;

public interface KYCCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
