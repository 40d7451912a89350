// Stand-in for the Facebook SDK: the game request dialog is played here; showing it sends the request to every friend set on GraphRequest and answers at once with a new request id, or cancel when a run or test says so (not the vendor's code).
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

    /** Whether the player cancels the requests; default false (the request is sent). */
    private static boolean userCancels;

    public static void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        public Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        /** Ids of the users the request went to. */
        public List<String> getRequestRecipients() {
            return recipients;
        }

        @Override
        public String toString() {
            return "Result{request=" + requestId + ", to=" + recipients + "}";
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        Log.i("GameRequestDialog", "GameRequestDialog " + activity);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        Log.i("GameRequestDialog", "registerCallback " + callbackManager);
        this.callback = callback;
    }

    /** Shows the request. */
    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", "show " + content);
        if (callback == null) {
            return;
        }
        if (userCancels) {
            callback.onCancel();
            return;
        }
        List<String> recipients = new ArrayList<String>();
        JSONArray friends = GraphRequest.getFriends();
        for (int i = 0; i < friends.length(); i++) {
            recipients.add(friends.optJSONObject(i).optString("id"));
        }
        Result result = new Result(UUID.randomUUID().toString(), recipients);
        Log.i("GameRequestDialog", "sent " + result);
        callback.onSuccess(result);
    }
}
