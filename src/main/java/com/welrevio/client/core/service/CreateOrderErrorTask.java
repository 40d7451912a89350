/*
 * Runnable that the create-order callback posts to the UI thread on failure. It passes the failure
 * code as the status and an empty body to OrderService.handleOrderResponse, together with the
 * callback's stored payment info and listeners. Any status other than 200 returns from the handler
 * before the body is read.
 */
package com.welrevio.client.core.service;

class CreateOrderErrorTask implements Runnable {
    final OrderCreateCallback callback;
    final int errorCode;

    CreateOrderErrorTask(OrderCreateCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        OrderService.handleOrderResponse(
                errorCode,
                "",
                this.callback.info,
                this.callback.payCallBack,
                this.callback.orderCallBack
        );
    }
}
