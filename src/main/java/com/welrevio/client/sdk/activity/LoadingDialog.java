package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.fenredor.common.ui.ResourceUtils;

/**
 * A spinner in a dialog (EGThemeDialog).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "EGThemeDialog"));
        setContentView(new ProgressBar(activity));
    }
}
