/*
 * Callback taking a result code and an untyped payload.
 */
package com.welrevio.client.fun.facebook.inner;

public interface FbRequestCallback {
    void onResult(int code, Object data);
}
