/*
 * Gives the PayType for a country code, or a failure code and message.
 */
package com.welrevio.client.api.callback;

import com.welrevio.client.api.entity.PayType;

public interface PayTypeCallback {

    void onGetPayTypeSuccess(PayType payType);

    void onGetPayTypeFail(int code, String msg);
}
