// Stand-in for Google Sign-In: what a sign-in asks for (not the vendor's code).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * DEFAULT_SIGN_IN asks for no profile here, while the SDK's default asks for the user id and basic
 * profile.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, new ArrayList<Scope>());

    final String serverClientId;
    final boolean email;
    final boolean profile;
    final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean profile, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.profile = profile;
        this.scopes = scopes;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{idToken=" + serverClientId + ", email=" + email + ", profile=" + profile + ", scopes=" + scopes + "}";
    }

    public static class Builder {
        private String serverClientId;
        private boolean email;
        private boolean profile;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            profile = options.profile;
            scopes = new ArrayList<Scope>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, profile, scopes);
        }
    }
}
