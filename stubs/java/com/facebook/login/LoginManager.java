// Stand-in for the Facebook SDK: the login screen is played here; a login answers at once with the outcome a run or test set (not the vendor's code).
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /** Outcome of the next login only: a Graph user profile (success) or an error message; neither means cancel. */
    private static JSONObject nextProfile;
    private static String nextError;

    /** The next login succeeds as this user; the profile (with "id") is what Graph "me" answers. */
    public static void setNextLogin(JSONObject profile) {
        nextProfile = profile;
        nextError = null;
    }

    /** The next login fails with this message. */
    public static void setNextLoginError(String message) {
        nextProfile = null;
        nextError = message;
    }

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Log.i("LoginManager", "registerCallback " + callbackManager);
        this.callback = callback;
    }

    /** Log in with read permissions; each element may name several permissions joined by commas. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logInWithReadPermissions " + activity + " " + permissions);
        JSONObject profile = nextProfile;
        String error = nextError;
        nextProfile = null;
        nextError = null;
        if (callback == null) {
            return;
        }
        if (profile != null) {
            Set<String> granted = new HashSet<String>();
            for (String permission : permissions) {
                for (String name : permission.split(",")) {
                    granted.add(name.trim());
                }
            }
            AccessToken token = new AccessToken(granted, profile);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onCancel();
        }
    }
}
