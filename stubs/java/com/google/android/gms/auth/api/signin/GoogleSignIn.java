// Stand-in for Google Sign-In: the sign-in screen is played here; its outcome is the account a run or test set for the next sign-in (not the vendor's code).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Status code of a sign-in the player cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Outcome of the next sign-in only: the account, or null for a cancelled sign-in. */
    private static GoogleSignInAccount nextAccount;

    /** The next sign-in succeeds as this account; null (the default) makes it cancelled. */
    public static void setNextSignIn(GoogleSignInAccount account) {
        nextAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i("GoogleSignIn", "getClient " + activity + " " + options);
        return new GoogleSignInClient(activity, options);
    }

    /** Outcome of the sign-in screen whose result is data; a screen cancelled (closed without data) is a cancel. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = nextAccount;
        nextAccount = null;
        Log.i("GoogleSignIn", "getSignedInAccountFromIntent " + data + " -> " + account);
        if (account == null || data == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        account.idToken = UUID.randomUUID().toString();
        return Task.forResult(account);
    }
}
