// Stand-in for the Facebook SDK: the share dialog is played here; showing it answers at once with a new post id, or cancel when a run or test says so (not the vendor's code).
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareDialog {

    /** Whether the player cancels the shares; default false (the share is posted). */
    private static boolean userCancels;

    public static void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        Log.i("ShareDialog", "ShareDialog " + activity);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        Log.i("ShareDialog", "canShow " + contentType.getSimpleName());
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        Log.i("ShareDialog", "registerCallback " + callbackManager);
        this.callback = callback;
    }

    /** Shows the content. */
    public void show(ShareContent content) {
        Log.i("ShareDialog", "show " + content);
        if (callback == null) {
            return;
        }
        if (userCancels) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        }
    }
}
