/*
 * Receives a request's outcome: a JSON result, whose handler may throw JSONException, or an error
 * code and message.
 */
package com.welrevio.client.core.service;

import org.json.JSONException;
import org.json.JSONObject;

public interface CashResponseListener {
    public void onSuccess(JSONObject result) throws JSONException;
    public void onError(int code, String message);
}
