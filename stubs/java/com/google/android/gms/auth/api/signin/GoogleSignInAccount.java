// Stand-in for Google Sign-In: a signed-in Google user, given by a run or test (not the vendor's code).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    String idToken;

    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The device account of the user: named by the email, or by the id when there is none. */
    public Account getAccount() {
        return new Account(email != null ? email : id, "com.google");
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", name=" + displayName + ", email=" + email + "}";
    }
}
