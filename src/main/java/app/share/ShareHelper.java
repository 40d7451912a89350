/*
 * shareLink and shareImage each build an ACTION_SEND intent and hand it to showTargets.
 * showTargets lists the activities that match the intent, adds a trailing null entry, and shows
 * them all in an AlertDialog on the UI thread. The row the player taps decides whether the intent
 * goes straight to one activity or is wrapped in a chooser.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a link or an image through the apps that take ACTION_SEND: the player picks one in a list
 * (ShareTargetAdapter), whose last row opens the system chooser. The callback hears the picked
 * app's package ("" for the chooser), or a failure when the list is dismissed or the image cannot
 * be read.
 */
public class ShareHelper {

    public void shareLink(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Empty content sends the link alone; otherwise content and link are joined by one space,
        // so content "Play now" with link "u" gives "Play now u".
        String text = TextUtils.isEmpty(shareInfo.getShareContent()) ? shareInfo.getShareLinkUrl()
                : shareInfo.getShareContent() + " " + shareInfo.getShareLinkUrl();
        intent.putExtra(Intent.EXTRA_TEXT, text);
        showTargets(activity, intent, callBack);
    }

    public void shareImage(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        String imageUri;
        try {
            // Decodes the picture file and copies it into the media store, which returns a content
            // URI string; any exception on the way counts the same as a null result.
            imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    BitmapFactory.decodeFile(shareInfo.getSharePicturePath()), null, null);
        } catch (Exception e) {
            imageUri = null;
        }
        // A null from insertImage and a thrown exception both end here: the picture path goes to
        // onShareFail and no dialog is shown.
        if (imageUri == null) {
            callBack.onShareFail(shareInfo.getSharePicturePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        // The caption is optional for images; an empty one is left out rather than sent as blank
        // text.
        if (!TextUtils.isEmpty(shareInfo.getShareContent())) {
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getShareContent());
        }
        showTargets(activity, intent, callBack);
    }

    private void showTargets(final Activity activity, final Intent intent, final ShareCallBack callBack) {
        // Flag 0 returns every activity that accepts the intent; an empty result still leaves the
        // chooser row.
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        final List<Object> targets = new ArrayList<Object>(apps);
        // The null sentinel becomes the last row, at index apps.size(), and marks the system
        // chooser entry for the click handler.
        targets.add(null);
        // Dialogs must be built on the main thread, so the list is shown through runOnUiThread
        // even when the caller is on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setAdapter(new ShareTargetAdapter(activity, targets.toArray()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row index, and the adapter got the same list in the
                                // same order, so the index maps back to a ResolveInfo or to the
                                // null sentinel.
                                ResolveInfo target = (ResolveInfo) targets.get(which);
                                if (target == null) {
                                    activity.startActivity(Intent.createChooser(intent, null));
                                    // Success is reported as soon as the chooser starts, before
                                    // any app is picked in it, so the package is empty.
                                    callBack.onShareSuccess("");
                                } else {
                                    // Pins the intent to the chosen activity so it opens directly;
                                    // this changes the same intent object the listener captured.
                                    intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                                    activity.startActivity(intent);
                                    callBack.onShareSuccess(target.activityInfo.packageName);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Closing the list without a pick reports failure with the text
                                // "cancel".
                                callBack.onShareFail("cancel");
                            }
                        })
                        .show();
            }
        });
    }
}
