// Stand-in for Google Play Billing: listener of a consume (not the vendor's code).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
