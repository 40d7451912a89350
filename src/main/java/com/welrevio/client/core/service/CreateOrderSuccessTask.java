/*
 * Runnable that the create-order callback posts to the UI thread after a successful request. It
 * replays the response body to OrderService.handleOrderResponse with the callback's stored payment
 * info and listeners.
 */
package com.welrevio.client.core.service;

class CreateOrderSuccessTask implements Runnable {
    final OrderCreateCallback callback;
    final String responseBody;

    CreateOrderSuccessTask(OrderCreateCallback callback, String responseBody) {
        this.callback = callback;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        OrderService.handleOrderResponse(
                200,
                this.responseBody,
                this.callback.info,
                this.callback.payCallBack,
                this.callback.orderCallBack
        );
    }
}
