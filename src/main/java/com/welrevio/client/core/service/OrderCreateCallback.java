/*
 * Receives the HTTP result of an order-create request, clears the shared
 * OrderService.orderInFlight flag, and moves the result onto the activity's UI thread as a success
 * or error task. The activity, payment info and both listeners are kept as package-visible fields
 * because those tasks read them back when they run.
 */
package com.welrevio.client.core.service;

import android.app.Activity;

import app.http.HttpCallback;

import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGLog;

final class OrderCreateCallback implements HttpCallback {
    final Activity activity;
    final PayInfo info;
    final PayCallBack payCallBack;
    final OrderCallBack orderCallBack;

    OrderCreateCallback(Activity activity, PayInfo info, PayCallBack payCallBack, OrderCallBack orderCallBack) {
        this.activity = activity;
        this.info = info;
        this.payCallBack = payCallBack;
        this.orderCallBack = orderCallBack;
    }

    @Override
    public void onFailure(final int errorCode) {
        SGLog.e("create order error:" + errorCode);
        // Cleared before posting, on both paths, so the throttle in doCreateOrder stops blocking
        // the next request as soon as any response arrives.
        OrderService.orderInFlight.set(false);
        activity.runOnUiThread(new CreateOrderErrorTask(this, errorCode));
    }

    @Override
    public void onSuccess(final String data) {
        SGLog.d("create order:" + data);
        OrderService.orderInFlight.set(false);
        activity.runOnUiThread(new CreateOrderSuccessTask(this, data));
    }
}
