/*
 * Drives Google sign-in through one process-wide instance. init builds the sign-in client, adding
 * the gender scope when gender is configured, and login launches the sign-in intent. The host must
 * pass onActivityResult back so that the result is handled. A signed-in account becomes an
 * SGChannelInfo; when gender is configured, a background People query adds the gender before the
 * result is reported. Every outcome reaches the one stored LoginResultCallback through
 * notifyResult with code 0, 1100 or 1101, and init must run before login because launchSignIn uses
 * signInClient and activity.
 */
package com.welrevio.client.fun.google.inner;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.common.PackageUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class GoogleLoginManager {
    private static final String TAG = "Gp";
    /**
     * Created lazily by getInstance and shared by all SGChannelImpl calls.
     */
    private static GoogleLoginManager instance;
    /**
     * Replaced on each login, so only the most recent caller receives results.
     */
    private LoginResultCallback callback;

    private GoogleSignInClient signInClient;
    /**
     * The transport and JSON factory are shared by every PeopleService built in
     * GetProfileAsyncTask.
     */
    private static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    /**
     * Kept so that onDestroy can cancel a profile lookup still in flight.
     */
    private GetProfileAsyncTask profileTask;

    /**
     * Built on sign-in and filled with gender; notifyResult then sets it to the reported value,
     * which is null on failure.
     */
    private SGChannelInfo channelInfo;
    /**
     * Read in init and passed to requestIdToken so that the signed-in account carries an ID token.
     */
    private static String serverClientId;
    private static final String GENDER_SCOPE = "https://www.googleapis.com/auth/user.gender.read";
    private static final String ACCOUNT_KEY = "key_account";

    /**
     * RC_SIGN_IN tags the intent started by launchSignIn and is matched in onActivityResult;
     * RC_GET_PERMISSION there starts sign-in again.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_GET_PERMISSION = 9002;
    private static final int NO_RESULT_CODE = -1;
    private boolean loginEnabled = true;
    /**
     * Platform account from the last successful sign-in; cleared on ApiException and kept across
     * recreation through saveState and restoreState.
     */
    private Account account;
    private Activity activity;

    private GoogleLoginManager() {
    }

    public static GoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new GoogleLoginManager();
        }
        return instance;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Does nothing until init or setActivity has provided an activity and init has built
     * signInClient. The completion listener is bound to the activity, and any exception is only
     * printed.
     */
    public void revokeAccess()
    {
        try{
            if ((signInClient != null) && (activity != null)) {
                signInClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "onComplete: ");
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Also stores the result in the channelInfo field. The photo URL is optional, so the image URL
     * stays unset when the account has none.
     */
    private SGChannelInfo buildChannelInfo(GoogleSignInAccount user) {
        channelInfo = new SGChannelInfo();
        String name = user.getDisplayName();
        String userId = user.getId();
        String token = user.getIdToken();

        Uri url = user.getPhotoUrl();
        if(url != null) {
            channelInfo.setImageUrl(url.toString());
        }
        channelInfo.setName(name);
        channelInfo.setUserId(userId);
        channelInfo.setIdtoken(token);

        return channelInfo;
    }

    /**
     * Each call builds a new client. The gender check is read here, so a config change only takes
     * effect on the next init; the scope added here matches the one GetProfileAsyncTask uses for
     * its credential.
     */
    public void init(Activity activity) {
        SGLog.d(TAG + " init");
        this.activity = activity;
        serverClientId = SGInfo.getGoogleServerClientId();
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .requestProfile();

        if (GoogleGenderScope.needsGenderScope()) {
            SGLog.d(TAG + "  init google need requst gender.");
            optionsBuilder.requestScopes(new Scope(GENDER_SCOPE));
        }

        GoogleSignInOptions gso = optionsBuilder.build();

        signInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(ACCOUNT_KEY, account);
    }

    /**
     * A null bundle leaves the current account unchanged.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable(ACCOUNT_KEY);
        }
    }


    /**
     * The callback is stored before launching, because the result returns later through
     * onActivityResult; init must have run first.
     */
    public void login(boolean promptIfNeeded, LoginResultCallback callback) {
        SGLog.d(TAG + " login google...");
        this.loginEnabled = promptIfNeeded;
        this.callback = callback;
        launchSignIn();
    }

    /**
     * RC_SIGN_IN parses the returned account, RC_GET_PERMISSION starts sign-in again, and 5001
     * reports 1100 to the callback, also revoking access when resultCode is 10001. Other request
     * codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SGLog.d(TAG + " onActivityResult..." + requestCode + " resultCode:" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        } else if (requestCode == RC_GET_PERMISSION) {
            SGLog.d(TAG + "request permission result...");
            launchSignIn();
        } else if (requestCode == 5001) {
            notifyResult(null, 1100);
            if (resultCode == 10001) {
                revokeAccess();
            }
        }
    }

    /**
     * On failure user is null and error is 1100 or 1101; on success error is
     * GoogleGenderScope.SUCCESS_CODE (0).
     */
    public interface LoginResultCallback {
        void onResult(SGChannelInfo user, int error);
    }

    /**
     * getResult throws ApiException when sign-in failed, which is reported as 1101 and clears the
     * stored account; a null task or a null account gives 1100. The local account shadows the
     * field, so the platform account is stored through this.account.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account = null;
        if (completedTask != null) {
            try {
                SGLog.d(TAG + " handleSiginResult :" + completedTask.isSuccessful());

                account = completedTask.getResult(ApiException.class);

                if (account != null) {
                    this.account = account.getAccount();
                    onAccountReceived(account);
                } else {
                    notifyResult(null, 1100);
                }

            } catch (ApiException e) {
                this.account = null;
                notifyResult(null, 1101);
                e.printStackTrace();
            }
        } else {
            SGLog.e(TAG + " handleSiginResul error.");
            notifyResult(null, 1100);
        }
        return;

    }

    /**
     * Reports at once unless gender is configured, in which case the report waits for the People
     * lookup.
     */
    private void onAccountReceived(GoogleSignInAccount account) {

        channelInfo = buildChannelInfo(account);

        // Request data here if needed.
        if (GoogleGenderScope.needsGenderScope()) {
            fetchProfile(account);
        } else {
            notifyResult(channelInfo, GoogleGenderScope.SUCCESS_CODE);
        }
    }

    /**
     * With a null account it returns without notifying the callback. The profile callback runs on
     * the worker thread, so it posts onProfileLoaded to the UI thread through the activity field.
     */
    private void fetchProfile(GoogleSignInAccount account) {
        SGLog.d(TAG + " executeProfileInfo...");
        if (account == null) {
            SGLog.d(TAG + " getProfileInfo : null account.");
            return;
        }
        profileTask = new GetProfileAsyncTask(
            activity,
            new ProfileResultCallback() {
                @Override
                public void onProfileResult(final Person person) {
                    SGLog.d(TAG + " onGetProfileInfo... ");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GoogleLoginManager.this.onProfileLoaded(person);
                        }
                    });
                }
            });

        profileTask.execute(account);
    }

    /**
     * A null person, from a failed query or a missing activity, is still reported as success, just
     * without gender. With genders ["male", "female"] only the first, "male", is used; any
     * exception while reading them reports 1100 with no user.
     */
    private void onProfileLoaded(Person person) {
        SGLog.d(TAG + " executeProfileInfo...");
        if (person == null) {
            notifyResult(channelInfo, GoogleGenderScope.SUCCESS_CODE);
        } else {
            try {
                List<Gender> genders = person.getGenders();
                // A profile with no gender set logs in without gender.
                if (genders != null && !genders.isEmpty()) {
                    Gender primary = genders.get(0);
                    String gender = primary.getValue();
                    SGLog.d(TAG + "  genders:" + genders.size() + "  gender:" + gender);

                    channelInfo.setGender(gender);
                }
                notifyResult(channelInfo, GoogleGenderScope.SUCCESS_CODE);

            } catch (Exception ex) {
                SGLog.e(TAG + " getProfileInfo error.");
                notifyResult(null, 1100);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets channelInfo to the reported user, so a failure clears any partly built info. A null
     * user goes straight to the callback with the error; otherwise the name is logged first.
     */
    private void notifyResult(SGChannelInfo user, int error) {
        SGLog.d("notifyResult:" + error + " user:" + user);
        channelInfo = user;
        if (user == null) {
            if (callback != null) {
                callback.onResult(null, error);
            }
            return;
        }
        SGLog.d("Goet user.name:" + user.getName());
        // The ID token is a credential, so only its presence is logged
        SGLog.d("Goet user.token:" + (user.getIdtoken() == null ? "null" : "<hidden>"));

        if (callback != null) {
            callback.onResult(user, error);
        }
    }

    /**
     * cancel(true) interrupts the worker. Clearing the weak reference makes a task that has not
     * yet reached its activity check return null without querying.
     */
    public void onDestroy() {
        SGLog.d(TAG + " onDestroy");
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask.activityRef.clear();
        }
    }

    public void onPause() {}

    public void onResume() {}

    /**
     * Static so that it holds the activity only weakly. The result is delivered through the
     * callback from doInBackground rather than through onPostExecute.
     */
    private static class GetProfileAsyncTask extends AsyncTask<GoogleSignInAccount, Void, Person> {
        private ProfileResultCallback callback;
        private WeakReference<Activity> activityRef;

        public GetProfileAsyncTask(Activity activity, ProfileResultCallback callback) {
            this.activityRef = new WeakReference<Activity>(activity);

            this.callback = callback;
        }

        @Override
        protected Person doInBackground(GoogleSignInAccount... signIns) {
            if (activityRef.get() == null){
                SGLog.d(TAG +" GetProfileAsyncTask doInBackground activity is null.");
                return null;
            }
            final GoogleSignInAccount account = signIns[0];
            Context context = activityRef.get().getApplicationContext();
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton("https://www.googleapis.com/auth/user.gender.read"));
            credential.setSelectedAccount(account.getAccount());

            SGLog.d(TAG + " get profile info start.");
            PeopleService service = new PeopleService.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
                .setApplicationName(PackageUtils.getAppName(context)).build();

            SGLog.d(TAG + " get profile info start.");
            Person person = null;
            try {
                // The callback runs here on the worker thread and hands the person to the UI
                // thread, where notifyResult and the login callback run.
                person = service.people().get("people/me")
                    .setPersonFields("genders").execute();
                // The returned person is still passed to onPostExecute, which does nothing further
                // with it.
                SGLog.d(TAG + "  getPerson end.");
                if (callback != null) {
                    callback.onProfileResult(person);
                }
            } catch (Exception ex) {
                SGLog.e(TAG + ex.getMessage());
                if (callback != null) {
                    callback.onProfileResult(null);
                }
                ex.printStackTrace();
            }
            return person;
        }

        @Override
        protected void onPostExecute(Person person) {
            super.onPostExecute(person);
        }
    }

    // Google SignIn UI  Flow
    private void launchSignIn() {
        // Needs signInClient and activity from init; the outcome comes back through
        // onActivityResult with RC_SIGN_IN.
        SGLog.d(TAG + " getGpAccount...");
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
