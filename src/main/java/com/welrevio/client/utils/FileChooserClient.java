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

    private Activity context_ = null;
    private int RequestCode = 0;
    private int frcRequestCode = 0;
    private ValueCallback<Uri> uploadCallback;

    public FileChooserClient(Activity c, int requestCode, int frc_requestCode) {
        context_ = c;
        RequestCode = requestCode;
        frcRequestCode = frc_requestCode;
    }

    public void openChooser(ValueCallback<Uri> uploadMsg) {
        if (context_.getClass() == BaseWebActivity.class) {
            ((BaseWebActivity) context_).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        context_.startActivityForResult(Intent.createChooser(i, SdkResourceHelper.getString(context_,
                "eg_string_file_choose")), RequestCode);
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        if (((BaseWebActivity) context_).uploadMessageArray != null) {
            ((BaseWebActivity) context_).uploadMessageArray.onReceiveValue(null);
            ((BaseWebActivity) context_).uploadMessageArray = null;
        }
        ((BaseWebActivity) context_).uploadMessageArray = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            context_.startActivityForResult(intent, frcRequestCode);
        } catch (ActivityNotFoundException e) {
            ((BaseWebActivity) context_).uploadMessageArray = null;
            DialogUtils.showToast(context_, SdkResourceHelper.getString(context_, "eg_string_file_upload_nouse"));
            return false;
        }
        return true;
    }

    public void openChooserLegacy(ValueCallback uploadMsg, String acceptType) {

        if (context_.getClass() == Center.class) {
            ((Center) context_).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        context_.startActivityForResult(
                Intent.createChooser(i, SdkResourceHelper.getString(context_,
                        "eg_string_file_choose")), RequestCode);

    }

    public void openChooserWithAccept(ValueCallback<Uri> uploadMsg,
                                      String acceptType, String capture) {
        if (context_.getClass() == Center.class) {
            ((Center) context_).uploadMessage = uploadMsg;
        }

        uploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        context_.startActivityForResult(
                Intent.createChooser(i, context_.getResources().getString(context_
                        .getResources().getIdentifier("eg_string_file_choose", "string",
                                context_.getPackageName()))),
                RequestCode);
    }
}
