/*
 * Handles a web page's request to pick a file by launching a system chooser and keeping the page's
 * upload callback where the host activity can hand back the result. The three single-URI entry
 * points store the callback in uploadCallback and, when the activity is exactly the matching
 * activity class, in that activity's uploadMessage field, then start an any-file chooser under
 * requestCode. The API 21 onShowFileChooser override keeps its multi-URI callback only on the
 * activity and starts the page-built intent under fileChooserRequestCode. Results arrive in the
 * activity's onActivityResult under one of these two codes.
 */
package com.welrevio.client.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.base.ui.res.SdkResourceHelper;

import com.welrevio.client.sdk.activity.BaseWebActivity;
import com.welrevio.client.sdk.activity.Center;

public class FileChooserClient extends WebChromeClient {

    /**
     * Host activity that starts every chooser and, for BaseWebActivity or Center, holds the
     * pending callback.
     */
    private Activity activity = null;
    private int requestCode = 0;
    /**
     * onShowFileChooser uses this code instead of requestCode, so the activity can tell a
     * multi-URI result from a single-URI one.
     */
    private int fileChooserRequestCode = 0;
    private ValueCallback<Uri> uploadCallback;

    public FileChooserClient(Activity activity, int requestCode, int fileChooserRequestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.fileChooserRequestCode = fileChooserRequestCode;
    }

    public void openChooser(ValueCallback<Uri> uploadMsg) {
        // This is an exact class comparison, so a subclass of BaseWebActivity does not get the
        // callback stored on it.
        if (activity.getClass() == BaseWebActivity.class) {
            ((BaseWebActivity) activity).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, SdkResourceHelper.getString(activity,
                "eg_string_file_choose")), requestCode);
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // Only one multi-URI callback is kept: an earlier one still pending is answered with null
        // so its page stops waiting, then replaced.
        if (((BaseWebActivity) activity).uploadMessageArray != null) {
            ((BaseWebActivity) activity).uploadMessageArray.onReceiveValue(null);
            ((BaseWebActivity) activity).uploadMessageArray = null;
        }
        ((BaseWebActivity) activity).uploadMessageArray = filePathCallback;

        // createIntent builds the intent from the page's accept types and selection mode.
        Intent intent = fileChooserParams.createIntent();
        try {
            activity.startActivityForResult(intent, fileChooserRequestCode);
        } catch (ActivityNotFoundException e) {
            ((BaseWebActivity) activity).uploadMessageArray = null;
            DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "eg_string_file_upload_nouse"));
            return false;
        }
        return true;
    }

    public void openChooserLegacy(ValueCallback uploadMsg, String acceptType) {

        // Unlike openChooser, this stores the callback only on an activity whose class is exactly
        // Center.
        if (activity.getClass() == Center.class) {
            ((Center) activity).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(i, SdkResourceHelper.getString(activity,
                        "eg_string_file_choose")), requestCode);

    }

    public void openChooserWithAccept(ValueCallback<Uri> uploadMsg,
                                      String acceptType, String capture) {
        if (activity.getClass() == Center.class) {
            ((Center) activity).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // The chooser title is looked up by resource name in the app's package through
        // getIdentifier rather than through SdkResourceHelper.
        activity.startActivityForResult(
                Intent.createChooser(i, activity.getResources().getString(activity
                        .getResources().getIdentifier("eg_string_file_choose", "string",
                                activity.getPackageName()))),
                requestCode);
    }
}
