/*
 * Receives login results: the parsed response and a summary JSON, or an error message with its
 * detail.
 */
package com.welrevio.client.core.service;

import org.json.JSONObject;

import app.sdk.model.ResponseData;

public interface AuthCallBack {
    void onLoginSuccess(ResponseData data, JSONObject dataJson);

    void onLoginError(String reason, String data);
}
