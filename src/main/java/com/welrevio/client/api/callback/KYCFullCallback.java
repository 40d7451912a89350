/*
 * Delivers the KYC record on success, or a failure code and message.
 */
package com.welrevio.client.api.callback;

import com.welrevio.client.api.entity.KYCFullInfo;

public interface KYCFullCallback {

    void onSuccess(KYCFullInfo kycFullInfo);

    void onFail(int code, String msg);
}
