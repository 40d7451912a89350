// Stand-in for the Google API client: OAuth2 credential of a device account (not the vendor's code).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import java.util.Collection;

public class GoogleAccountCredential {

    private Account selectedAccount;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        // Context and scopes are only logged; the real credential keeps them for token requests.
        Log.i("GoogleAccountCredential", "usingOAuth2 " + context + " " + scopes);
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        Log.i("GoogleAccountCredential", "setSelectedAccount " + account);
        selectedAccount = account;
        return this;
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }
}
