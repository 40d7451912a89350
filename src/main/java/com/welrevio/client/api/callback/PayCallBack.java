/*
 * Five outcomes of a pay call, and each of them receives a PayInfo together with a PayResult;
 * Project hands the listener to channel.pay unchanged.
 */
package com.welrevio.client.api.callback;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;

/**
 * The outcome of a pay call.
 */
public interface PayCallBack {

    void onPaySuccess(PayInfo payInfo, PayResult payResult);

    void onPayFail(PayInfo payInfo, PayResult payResult);

    void onPayCancel(PayInfo payInfo, PayResult payResult);

    void onPayProgress(PayInfo payInfo, PayResult payResult);

    void onPayOthers(PayInfo payInfo, PayResult payResult);
}
