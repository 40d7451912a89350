/*
 * Receives an order's payment info together with its session info.
 */
package com.welrevio.client.core.service;

import com.welrevio.client.api.entity.PayInfo;

import app.sdk.model.SessionInfo;

public interface OrderCallBack {
    void onOrderResult(PayInfo payInfo, SessionInfo sessionInfo);
}
