/*
 * Drives Facebook login, Graph requests, link and photo sharing and game-request invites for one
 * activity through a lazily created singleton. Each public entry point stores its callback, sets
 * pendingAction and calls resolveToken. resolveToken either uses the cached access token or opens
 * the read-permission login. The login callback then resumes with fetchUserInfo and/or
 * fetchFriendsList, and fetchUserInfo hands off to handlePendingAction for the LOGIN, FEED and
 * REQUEST follow-ups. One pendingAction and one callback field per kind are shared, so a new call
 * redirects the flow of any call still in progress. init must run first so the CallbackManager and
 * dialogs exist, and the host must forward onActivityResult for login and dialog results to
 * arrive.
 */
package com.welrevio.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.SgFriendInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.entity.SocailInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;

import app.util.common.ScreenUtils;
import com.welrevio.client.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fb {

    /**
     * Codes passed here are 0 when token_for_business was read, -1 when that second request fails,
     * -2 on login cancel, and 1100 when no token or no user info is available. userInfo is null in
     * the -2 and 1100 cases.
     */
    public interface  LoginListener {
        void onLoginResult(SGChannelInfo userInfo,int code);
    }

    /**
     * Holds one name/value pair in static fields, so every reference sees the same values;
     * getValue returns the static value field.
     */
    public static class FbConfig {
        public static String name;
        public static String value;
        public static String getValue() {
            return FbConfig.value;
        }
    }


    /**
     * Filled from the /me response in fetchUserInfo and given the token_for_business as its ids
     * during LOGIN. It is reset to null at the start of each /me callback and when no token
     * exists, and FEED and REQUEST refuse to proceed while it is null.
     */
    public SGChannelInfo userInfo;

    private static Fb instance;
    /**
     * Bundle key under which savePendingAction writes the enum name and restorePendingAction reads
     * it back.
     */
    private final String pendingActionKey = "com.enjoygame.sdk.third.fb.any:PendingAction";

    private static final String LOG_TAG = "[Fb] ";

    /**
     * Names the operation the shared login and Graph flow continues into once a token is
     * available; NONE is only the initial value.
     */
    public enum PendingAction {
        NONE, LOGIN,REQUEST, FEED, POST_STATUS_UPDATE, POST_PHOTO,GET_SOSCAIL,GET_FB_FRIEND
    }





    /**
     * Used for UI-thread posting, the login permission request, screen capture and the invite
     * error toast; set by setActivity and init.
     */
    private Activity activity;
    /**
     * Created in registerLoginCallback and shared by the login manager, the share dialog and the
     * invite dialog; onActivityResult feeds it the returned activity results.
     */
    private CallbackManager callbackManager;

    /**
     * Token used by the Graph requests. It is set from the cache in resolveToken or from a login
     * result, and cleared on login error so the fetch methods report failure.
     */
    AccessToken accessToken;
    /**
     * When true, an empty /me response during LOGIN retries the permission login instead of
     * failing; each login call sets it.
     */
    private boolean autoLogin = true;
    public PendingAction pendingAction = PendingAction.NONE;
    private LoginListener loginListener;


    /**
     * Shared by shareLink, shareImage and sharePhoto, so all three report through
     * facebookShareCallback to whichever shareCallback was stored last.
     */
    private ShareDialog shareDialog;
    /**
     * Only shareLink assigns this field; the link share and sharePhoto read it.
     */
    private ShareInfo shareInfo;
    /**
     * Holds only the key Message, read when the invite dialog is built.
     */
    private Map<String, String> inviteParams;

    private ShareCallBack shareCallback;
    private InviteCallback inviteCallback;
    private SocailInfo socialInfo;

    /**
     * Receives 200 with the parsed social info, 1801 on failure or 1802 on login cancel.
     */
    private FbRequestCallback socialCallback;
    /**
     * Receives 200 with a list of friends, 1901 on failure or 1902 on login cancel.
     */
    private FbResultCallback friendCallback;
    /**
     * Created in init and registered on the shared callbackManager; its results go to
     * inviteCallback.
     */
    GameRequestDialog inviteDialog;


    /**
     * Lazily creates the single instance on first call; later calls return the same object and its
     * state.
     */
    public static Fb getInstance() {
        if (instance == null) {
            instance = new Fb();
        }
        return instance;
    }

    /**
     * Creates a fresh CallbackManager and registers the login callback on it, so init must call
     * this before the dialogs register on the same manager. The callback continues whichever
     * pendingAction is current when the login result arrives, not the one set when login began.
     */
    private void registerLoginCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        accessToken = loginResult.getAccessToken();
                        SGLog.d("onSuccess token received:" + (accessToken != null));
                        // LOGIN fetches both user info and friends; a share or invite continues
                        // through the user info.
                        if (pendingAction == PendingAction.GET_SOSCAIL || pendingAction == PendingAction.LOGIN
                                || pendingAction == PendingAction.FEED || pendingAction == PendingAction.REQUEST) {
                            fetchUserInfo();
                        }
                        if (pendingAction == PendingAction.GET_FB_FRIEND || pendingAction == PendingAction.LOGIN) {
                            fetchFriendsList();
                        }
                    }

                    @Override
                    public void onCancel() {
                        SGLog.d("[Fb] onCancel");
                        // Cancel is reported once, to the listener of the pending action: -2 for
                        // login, 1601 for a share, 1701 for an invite, 1802 for social info and
                        // 1902 for friends.
                        if (pendingAction == PendingAction.LOGIN && null != loginListener) {
                            loginListener.onLoginResult(null, -2);
                        }
                        if (pendingAction == PendingAction.FEED && null != shareCallback) {
                            shareCallback.onShareFail(1601);
                        }
                        if (pendingAction == PendingAction.REQUEST && null != inviteCallback) {
                            inviteCallback.onInviteResult(1701, "", "");
                        }
                        if (pendingAction == PendingAction.GET_SOSCAIL && null != socialCallback) {
                            socialCallback.onResult(1802, "Facebook login cancel for get socail info");
                        }
                        if (pendingAction == PendingAction.GET_FB_FRIEND && null != friendCallback) {
                            friendCallback.onResult(1902, "Facebook login cancel for get friend info");
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        SGLog.e("onError:" + exception.getLocalizedMessage());
                        // The token is cleared so the fetch below takes its null-token branch and
                        // reports 1100 (login), 1600 (share), 1700 (invite), 1801 or 1901.
                        accessToken = null;
                        if (pendingAction == PendingAction.GET_SOSCAIL || pendingAction == PendingAction.LOGIN
                                || pendingAction == PendingAction.FEED || pendingAction == PendingAction.REQUEST) {
                            fetchUserInfo();
                        }
                        if (pendingAction == PendingAction.GET_FB_FRIEND) {
                            fetchFriendsList();
                        }
                    }

                });
    }

    /**
     * Fetches the user's friends with the current token and reports the result to friendCallback.
     * A null token reports 1901 at once. Otherwise the request runs asynchronously and each
     * non-null entry of the returned array is parsed into an SgFriendInfo. A null array still
     * reports 200 with an empty list, and a JSONException while reading entries reports 1901 with
     * its message. For example, an array of three friend objects yields 200 with a three-element
     * list.
     */
    private void fetchFriendsList() {
        SGLog.d("[Fb] getFriendsListByToken start.");
        if (accessToken == null) {
            if(null != friendCallback)
            friendCallback.onResult(1901, "Facebook login failed for get friend info");
            return;
        }
        GraphRequest request = null;
        final List<SgFriendInfo> friends = new ArrayList<SgFriendInfo>();
        request = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                SGLog.d("[Fb] get friends info completed.");
                try {
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (null != obj) {
                                SgFriendInfo sgFriendInfo = FbFieldsHelper.parseFriendInfo(obj);
                                friends.add(sgFriendInfo);
                            }
                        }
                    }
                    if (null != friendCallback) {
                        friendCallback.onResult(200, friends);
                    }
                } catch (JSONException e) {
                    if (null != friendCallback)
                    friendCallback.onResult(1901, "Facebook login failed for get friend info" + e.getMessage());
                }
            }
        });

        Bundle parameters = new Bundle();
        // Up to 5000 friends are asked for in one response; the callback reads only that response
        // and follows no further pages.
        parameters.putString("limit", "5000");
        parameters.putString("fields", FbFieldsHelper.getFriendFields());
        request.setParameters(parameters);

        request.executeAsync();
    }

    /**
     * Starts each flow by using the cached current token when it is present and not expired;
     * otherwise it asks for read permissions and lets the login callback continue. For LOGIN with
     * a usable cached token, both the user info and the friends list are fetched, and each reports
     * to its own callback.
     */
    private void resolveToken() {

        SGLog.d("[Fb] 1. getToken...");
        accessToken = AccessToken.getCurrentAccessToken();
        if (null != accessToken && !accessToken.isExpired()){
            SGLog.d("[Fb] 1. getToken cached");
            // REQUEST and GET_FB_FRIEND also need permissions granted to the cached token. If
            // those checks fail, the permission dialog below asks for them.
            if (pendingAction == PendingAction.LOGIN || pendingAction == PendingAction.GET_SOSCAIL
                    || pendingAction == PendingAction.FEED
                    || (pendingAction == PendingAction.REQUEST && hasPublicProfilePermission())) {
                fetchUserInfo();
            }
            if (pendingAction == PendingAction.LOGIN || (pendingAction == PendingAction.GET_FB_FRIEND &&
                    hasPublicProfilePermission() && hasFriendsPermission())) {
                fetchFriendsList();
            }
            if ((pendingAction != PendingAction.REQUEST || hasPublicProfilePermission())
                    && (pendingAction != PendingAction.GET_FB_FRIEND || (hasPublicProfilePermission() && hasFriendsPermission()))) {
                return;
            }
        }
        // Reached with no cached token, when the token fails the isExpired() check, or when it
        // lacks a permission that REQUEST or GET_FB_FRIEND needs. The outcome arrives later in the
        // login callbacks registered in registerLoginCallback.
        requestReadPermissions(activity);
    }

    /**
     * Loads the user's profile with the social fields. When data arrives it parses both the
     * channel info and the social info, answers GET_SOSCAIL directly and then calls
     * handlePendingAction.
     */
    private void fetchUserInfo() {
        SGLog.d("[Fb] getUserInfoByToken...");
        if (accessToken == null) {
            userInfo = null;
            // With no token, FEED reports failure to the share callback (1600) and REQUEST to the
            // invite callback (1700). LOGIN and GET_FB_FRIEND fall to the login listener with
            // 1100.
            if (pendingAction == PendingAction.FEED) {
                if(null != shareCallback)
                shareCallback.onShareFail(1600);
            }else if (pendingAction == PendingAction.REQUEST) {
                if(null != inviteCallback)
                inviteCallback.onInviteResult(1700,"Facebook invite failed",null);
            }else if (pendingAction == PendingAction.GET_SOSCAIL){
                if(null != socialCallback)
                socialCallback.onResult(1801,"Facebook login failed for get socail info");
            }else {
                if(loginListener != null)
                loginListener.onLoginResult(null, 1100);
            }
            SGLog.d("[Fb] 2. getUserInfoByToken null");
            return;
        }
        SGLog.d("[Fb] 2. getUserInfoByToken....");
        // The request is asynchronous; everything in the callback below runs after this method has
        // returned.
        final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
            SGLog.d("2. getUserInfoByToken request me ok");
            // Cleared first so that a response without data cannot leave the previous user's info
            // in place.
            userInfo = null;
            if (null != object) {
                SGLog.d("got user info:" + object.toString());
                userInfo = FbFieldsHelper.parseChannelInfo(object);
                socialInfo = FbFieldsHelper.parseSocailInfo(object);
                if (pendingAction == PendingAction.GET_SOSCAIL) {
                    if (null == socialInfo) {
                        if(null != socialCallback)
                        socialCallback.onResult(1801, "Facebook login failed for get socail info");
                    } else {
                        if(null != socialCallback)
                        socialCallback.onResult(200, socialInfo);
                    }

                }

                // Reached for every action once data arrives, including GET_SOSCAIL, which
                // handlePendingAction ignores because the social callback above has already
                // answered.
                handlePendingAction();

            } else {
                // With autoLogin on, an empty response during LOGIN reopens the permission dialog
                // instead of failing. Otherwise the pending action's callback gets its failure.
                if (autoLogin && pendingAction == PendingAction.LOGIN) {
                    requestReadPermissions(activity);
                } else {
                    if (pendingAction == PendingAction.GET_SOSCAIL) {
                        if(null != socialCallback)
                        socialCallback.onResult(1801, "Facebook login failed for get socail info");
                     } else if (pendingAction == PendingAction.LOGIN) {
                        deliverUserInfo(null, 1100);
                     } else if (pendingAction == PendingAction.FEED) {
                        if(null != shareCallback)
                        shareCallback.onShareFail(1600);
                     } else if (pendingAction == PendingAction.REQUEST) {
                        if(null != inviteCallback)
                        inviteCallback.onInviteResult(1700,"Facebook invite failed",null);
                     }
                }
            }

            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", FbFieldsHelper.getSocialFields());
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Finishes the pending action once userInfo is known. LOGIN makes a second /me request for
     * token_for_business before reporting, FEED opens the link share dialog and REQUEST opens the
     * game request dialog. GET_SOSCAIL and GET_FB_FRIEND have no branch here.
     */
    private void handlePendingAction() {
        if (pendingAction == PendingAction.LOGIN) {
            SGLog.d("[Fb] 2. getUserInfoByToken token_for_business");
            Bundle parameters = new Bundle();
            // Only this one field is requested; the rest of userInfo comes from the earlier /me
            // response.
            parameters.putString("fields", "token_for_business");

            /* make the API call */

            new GraphRequest(accessToken,
                    "/me/",
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            SGLog.d("response error = " + response.getError());
                            if (null == response.getError()) {
                                try {
                                    String tokenBusiness = response.getJSONObject().getString("token_for_business");
                                    // token_for_business replaces both the id token and the user
                                    // id on the info parsed in fetchUserInfo. Code 0 is
                                    // what SGChannelImpl treats as success.
                                    userInfo.setIdtoken(tokenBusiness);
                                    userInfo.setUserId(tokenBusiness);
                                    deliverUserInfo(userInfo, 0);
                                } catch (JSONException e) {
                                    // A missing or unreadable token_for_business fails the login
                                    // like a Graph error.
                                    e.printStackTrace();
                                    deliverUserInfo(userInfo, -1);
                                }

                            }else {
                                deliverUserInfo(userInfo, -1);
                            }

                        }
                    }
            ).executeAsync();
        }else if (pendingAction == PendingAction.FEED) {
            SGLog.d("[Fb]    share link... ");
            // Fails with 1600 when the SDK reports that a link share cannot be shown, or when user
            // info or share info is missing.
            boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
            if ((null == userInfo || null == shareInfo)|| !canShow) {

                if(null != shareCallback)
                shareCallback.onShareFail(1600);
                return;
            }
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                SGLog.d("[Fb] feed can show now");

                // The link comes from getShareLinkUrl and the hashtag from getShareContent; the
                // content is built here but shown later on the UI thread.
                final ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareInfo.getShareLinkUrl()))
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.getShareContent()).
                                build());
                SGLog.d("[Fb]  Url=" + shareInfo.getShareLinkUrl());
                // Posting to the activity's UI thread puts the dialog show there, whichever thread
                // delivers the Graph callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareDialog.show(linkBuilder.build());
                    }
                });

            }
        }else if (pendingAction == PendingAction.REQUEST) {

            // Both the user info from /me and the message stored by invite are required; missing
            // either reports 1700.
            if(null == userInfo || null ==inviteParams) {
                SGLog.e("[Fb] request failed");
                if(null != inviteCallback)
                inviteCallback.onInviteResult(1700,"Facebook invite failed",null);
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameRequestContent.Builder builder = new GameRequestContent.Builder();
                    // Only the message is set; no recipients or other fields are put on the
                    // request content.
                    builder.setMessage(inviteParams.get("Message"));
                    inviteDialog.show(builder.build());
                }
            });
        }
    }

    private boolean hasFriendsPermission() {
        // Reads AccessToken.getCurrentAccessToken() afresh rather than the accessToken field, so
        // the result can differ from the token last used for requests.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("user_friends");
    }

    private boolean hasGenderPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("user_gender");
    }

    /**
     * Like hasFriendsPermission, this reads the SDK's current token, not the field.
     */
    private boolean hasPublicProfilePermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("public_profile");
    }

    /**
     * Replaces the activity used for posting and screen capture without re-creating the dialogs,
     * which init built around the activity it was given.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

    }

    /**
     * Writes the pending action's enum name so restorePendingAction can rebuild it after the
     * activity is recreated.
     */
    public void savePendingAction(Bundle bundle) {
        bundle.putString(pendingActionKey, pendingAction.name());
    }

    /**
     * Posts the Facebook read-permission login on the UI thread. Its result arrives in the
     * callback registered by registerLoginCallback, which needs the host to forward
     * onActivityResult.
     */
    private void requestReadPermissions(final Activity activity) {
        SGLog.d( "[Fb]  getLoginPermission...");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds one comma-joined string that always starts with public_profile; with both
                // options on it is public_profile,user_gender,user_friends.
                String permissions = "public_profile";
                if (FbFieldsHelper.hasGenderField()) {
                    permissions += ",user_gender";
                }
                if (SGInfo.isNeedFacebookFriendsInfo()) {
                    permissions += ",user_friends";
                }
                LoginManager.getInstance().logInWithReadPermissions(activity,
                        Arrays.asList(permissions
                              ));
            }
        });
    }

    /**
     * Must run before any login, share or invite call. registerLoginCallback comes first because
     * it creates the callbackManager that the share and invite dialogs register on next. Calling
     * init again creates a new manager and new dialogs.
     */
    public void init(Activity activity) {
        this.activity = activity;
        SGLog.d("[Fb]  facebook init started.");
        registerLoginCallback();

        shareDialog = new ShareDialog(this.activity);
        shareDialog.registerCallback(callbackManager, facebookShareCallback);

        inviteDialog = new GameRequestDialog(this.activity);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> recipients = result.getRequestRecipients();
                // Reports 202 with the number of recipients as text. For example, three
                // recipients give "3".
                int size = recipients.size();
                SGLog.d("[Fb] req result ok "+recipients.size());
                if(null != inviteCallback)
                inviteCallback.onInviteResult(202, String.valueOf(size), "");
            }

            @Override
            public void onCancel() {
                SGLog.d("[Fb] invite onCancel");
                if(null != inviteCallback)
                inviteCallback.onInviteResult(1701,"","");
            }

            @Override
            public void onError(FacebookException exception) {
                SGLog.d("[Fb] invite onError:");
                // The toast shows only when an exception object is present; the callback gets 1700
                // either way.
                if (null != exception) {
                    Toast.makeText(Fb.this.activity,
                            "Request error:" + exception.toString(),
                            Toast.LENGTH_SHORT).show();
                }
                if(null != inviteCallback)
              inviteCallback.onInviteResult(1700,"Facebook invite failed",null);
            }
        });
    }

    /**
     * A null bundle keeps the current pendingAction; otherwise the saved enum name is read back
     * under pendingActionKey.
     */
    public void restorePendingAction(Bundle bundle) {
        if (bundle != null) {
            pendingAction = PendingAction.valueOf(bundle.getString(pendingActionKey));
        }
    }

    /**
     * Stores the listener and autoLogin flag, marks the action LOGIN and starts resolveToken; the
     * listener is called later from the Graph or login callbacks.
     */
    public void login(final boolean autoLogin, LoginListener listener) {
        this.autoLogin = autoLogin;
        loginListener = listener;
        pendingAction = PendingAction.LOGIN;
        resolveToken();
    }

    public void onDestroy() {
    }

    public void refresh() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The callback is stored at once, but the message and the REQUEST action are set on the UI
     * thread before resolveToken runs there.
     */
    public void invite(final String message, final InviteCallback callback) {
        SGLog.d("[Fb] message="+message);
        inviteCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inviteParams = new HashMap<String, String>();
                inviteParams.put("Message", message);
                pendingAction = PendingAction.REQUEST;
                resolveToken();
               }
        });
    }

    /**
     * Like invite, this stores the callback immediately and sets shareInfo and FEED on the UI
     * thread before resolving the token. The dialog result arrives through facebookShareCallback.
     */
    public void shareLink(final ShareInfo shareInfo, final ShareCallBack callback){
        SGLog.d("[Fb] feed...");
        shareCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fb.this.shareInfo = shareInfo;
                pendingAction = PendingAction.FEED;
                resolveToken();
            }
        });
    }

    /**
     * Must be called by the host for every activity result, after init has created
     * callbackManager, so the login, share and invite callbacks can fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SGLog.d("[Fb] onActivityResult" + requestCode + " resultCode:" +resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Share dialog results are 201 on success, 1601 on cancel and 1600 on error, sent to whichever
     * shareCallback is stored when the result arrives.
     */
    private FacebookCallback<Sharer.Result> facebookShareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onError(FacebookException error) {
            if (shareCallback != null) {
                shareCallback.onShareFail(1600);
            }
            SGLog.d("[Fb] "+String.format("Error: %s", error.toString()));
        }

        @Override
        public void onCancel() {
            SGLog.d("[Fb]  share Canceled.");
            if (shareCallback != null) {
                shareCallback.onShareFail(1601);
            }

        }

        @Override
        public void onSuccess(Sharer.Result result) {
            SGLog.d("[Fb] Success!" + result.getPostId());

            if (shareCallback != null) {
                shareCallback.onShareSuccess(201);
            }
        }
    };


    /**
     * Stores the given info as the current userInfo and reports it with the code to the login
     * listener, if one is set.
     */
    private void deliverUserInfo(SGChannelInfo info,int code) {
        userInfo = info;
        // A null info always reports 1100, whatever code was passed.
        if (userInfo == null) {
            if(null != loginListener)
                loginListener.onLoginResult(null, 1100);
        } else {
            if(null != loginListener)
                loginListener.onLoginResult(userInfo,code);
        }
    }

    public void shareScreenshot(ShareCallBack callback) {
        shareCallback = callback;
        pendingAction = PendingAction.FEED;
        // sharePhoto reads the link and hashtag from the shareInfo field, which only shareLink
        // assigns; before that the photo goes without them.
        Bitmap bitmap = DialogUtils.captureScreen(activity);
        if (bitmap == null) {
            if (callback != null) {
                callback.onShareFail(1600);
            }
        } else {
            // sharePhoto stores the callback and FEED again and repeats the activity and screen
            // checks before showing the photo.
            sharePhoto(bitmap, callback);
        }
       }


    /**
     * Shows the photo share dialog without any login step. A null or finishing activity returns
     * with no callback at all, and an unavailable screen reports 1602. A null bitmap is replaced
     * by a screen capture, and a failed capture reports 1600. shareInfo must not be null, since
     * its share content is read for the hashtag. The dialog's own outcome arrives through
     * facebookShareCallback.
     */
    public void shareImage(Bitmap bitmap, final ShareInfo shareInfo, ShareCallBack callback) {
        SGLog.d( "[Fb]  fbImageShare...");
        shareCallback = callback;
        pendingAction = PendingAction.FEED;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!ScreenUtils.isAvailable()) {

            if (shareCallback != null) {
                shareCallback.onShareFail(1602);
            }
            return;
        }


        if (bitmap == null) {
            SGLog.d("[Fb]  sceenShot...");
            bitmap = DialogUtils.captureScreen(activity);
            if (null == bitmap) {
                if (callback != null) {
                    callback.onShareFail(1600);
                }
                return;
            }
        }
        SGLog.d( "[Fb]  show share image dialog...");


        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        // If the photo dialog cannot be shown, 1600 is reported. The hashtag comes from the
        // shareInfo argument, and the field is left unchanged.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.getShareContent()).
                                    build()
                    )
                    .build();
            shareDialog.show(content);
        } else if (shareCallback != null) {
            shareCallback.onShareFail(1600);
        }
    }

    /**
     * Same checks and codes as shareImage, but it takes the link and hashtag from the shareInfo
     * field, so it needs no ShareInfo argument.
     */
    public void sharePhoto(final Bitmap image, ShareCallBack callback) {

        shareCallback = callback;
        pendingAction = PendingAction.FEED;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!ScreenUtils.isAvailable()) {

            if (shareCallback != null) {
                shareCallback.onShareFail(1602);
            }
            return;
        }

        Bitmap shareBitmap;
        if (image != null) {
            shareBitmap = image;
        } else {
            shareBitmap = DialogUtils.captureScreen(activity);
        }
        if (null == shareBitmap) {
            if (callback != null) {
                callback.onShareFail(1600);
            }
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(shareBitmap).build();
        // Before any shareLink there is no shareInfo: the photo goes without link and hashtag.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setContentUrl(shareInfo == null ? null : Uri.parse(shareInfo.getShareLinkUrl()))
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo == null ? null : shareInfo.getShareContent()).
                                    build()
                    )
                    .build();
            shareDialog.show(content);
        } else if (shareCallback != null) {
            shareCallback.onShareFail(1600);
        }
    }

    /**
     * Stores the callback and starts the GET_SOSCAIL flow; with a usable token, the social info
     * comes from the /me request in fetchUserInfo.
     */
    public void getSocialInfo(FbRequestCallback callback) {
         SGLog.d("[Fb]  getSocailInfo...");
        socialCallback = callback;
        pendingAction = PendingAction.GET_SOSCAIL;
        resolveToken();
    }

    /**
     * Stores the callback and starts the GET_FB_FRIEND flow. A cached token is used only when it
     * also holds public_profile and user_friends; otherwise the permission login runs first.
     */
    public void getFriendInfo(FbResultCallback callback) {
        SGLog.d("[Fb]  getFriendInfo...");
        friendCallback = callback;
        pendingAction = PendingAction.GET_FB_FRIEND;
        resolveToken();
    }
}
