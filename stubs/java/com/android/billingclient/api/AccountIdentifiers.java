// Stand-in for Google Play Billing: the obfuscated ids a purchase was made for (not the vendor's code).
package com.android.billingclient.api;

public class AccountIdentifiers {

    private final String accountId;

    AccountIdentifiers(String accountId) {
        this.accountId = accountId;
    }

    /** The obfuscated account id. */
    public String b() {
        return accountId;
    }
}
