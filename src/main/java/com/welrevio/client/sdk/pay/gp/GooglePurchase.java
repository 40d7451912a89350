package com.welrevio.client.sdk.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase as the server verifies it: the purchase JSON (signed data), its signature, and
 * the order id and token read from that JSON.
 */
public class GooglePurchase {
    private String orderId;
    private String purchaseToken;
    private String signedData;
    private String signature;
    private String developerPayload;

    public GooglePurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.signedData = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.orderId = json.optString("orderId");
        this.purchaseToken = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
