// Stand-in for Google Sign-In: the sign-in client of an activity (not the vendor's code).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The sign-in screen to start for a result; the outcome is read back with GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        Log.i("GoogleSignInClient", "getSignInIntent " + options);
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }

    public Task<Void> revokeAccess() {
        Log.i("GoogleSignInClient", "revokeAccess");
        return Task.forResult(null);
    }
}
