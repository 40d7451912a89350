// Stand-in for the Facebook SDK: result of a successful login (not the vendor's code).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Token of the login. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
