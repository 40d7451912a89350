// Stand-in for the Facebook SDK: a user access token made by the login stand-in; it carries the user's Graph profile (not the vendor's code).
package com.facebook;

import android.util.Log;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AccessToken {

    /** Lifetime of a token from the login stand-in. */
    private static final long LIFETIME_MS = TimeUnit.DAYS.toMillis(60);

    private static AccessToken current;

    private final Set<String> permissions;
    private final long expires;
    final JSONObject profile;

    public AccessToken(Set<String> permissions, JSONObject profile) {
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.profile = profile;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    /** Current token; null until a login succeeded. */
    public static AccessToken getCurrentAccessToken() {
        Log.i("AccessToken", "getCurrentAccessToken " + current);
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Whether the token has expired. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    /** Granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "AccessToken{user=" + profile.optString("id") + ", permissions=" + permissions + "}";
    }
}
