// Stand-in for Google Play Billing: a purchase, kept as its original JSON and a signature of it (not the vendor's code).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final String sku;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String originalJson, String signature, String purchaseToken, String sku, String accountId) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.accountIdentifiers = new AccountIdentifiers(accountId);
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    String getSku() {
        return sku;
    }

    /** The ids the purchase was made for. */
    public AccountIdentifiers a() {
        return accountIdentifiers;
    }

    /** The original JSON. */
    public String d() {
        return originalJson;
    }

    /** The signature of the original JSON. */
    public String i() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
