/*
 * Implements the methods that page JavaScript can call on the sgAndroidWeb object: reading the
 * custom params, device info and app info as strings, logging out, copying text and closing the
 * page. The activity is held weakly, and every method that needs it returns "" or does nothing
 * once the activity is collected or finishing. WebView calls @JavascriptInterface methods on a
 * background thread, so UI work goes through helpers such as ToastUtils, which post to the UI
 * thread.
 */
package com.fenredor.ui.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import android.annotation.TargetApi;

import app.sdk.base.util.JsonUtils;

import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ToastUtils;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class SGWebPlugin implements SGWebBridge {

    private static final String TAG = "SGWebPlugin#";
    private WeakReference<Activity> activityRef;

    public SGWebPlugin(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @JavascriptInterface
    @Override
    public String getCpCustomParams() {
        SGLog.d(TAG + "getCpCustomParams...");
        String ret = "";
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
        	// The cast requires the plugin to have been created by SGWebActivity; the returned
        	// value is null when the customParams extra was absent.
        	ret = ((SGWebActivity) activity).getCustomParams();
        }
        return ret;
    }

    @JavascriptInterface
    @Override
    public String getDeviceInfo() {
        SGLog.d(TAG + "getDeviceInfo...");
        String ret = "";
        Activity activity = activityRef.get();
        JSONObject jsonObject = null;
        if (activity != null && !activity.isFinishing()) {
        	// Device info is built by WebUtils.appendDeviceId starting from a null map; if
        	// JsonUtils.toJsonObject yields null, the page receives "".
        	Map<String, String> deviceInfo = WebUtils.appendDeviceId(null, activity);
        	jsonObject = JsonUtils.toJsonObject(deviceInfo);
        	if (jsonObject != null) {
        		ret = jsonObject.toString();
        	}
        }

        return ret;
    }

    @JavascriptInterface
    @Override
    public String getSGAppInfo() {
        SGLog.d(TAG + "getSGAppInfo...");
        String ret = "";
        JSONObject jsonObject = null;
        // Does not use the activity, so it still answers while the page is closing.
        Map<String, String> appInfo = WebUtils.appendAppInfo(null);
    	jsonObject = JsonUtils.toJsonObject(appInfo);
    	if (jsonObject != null) {
    		ret = jsonObject.toString();
    	}
    	return ret;
    }

    @JavascriptInterface
    @Override
    public void sgLogout(String data) {
        SGLog.d(TAG + "sgLogout...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // data is passed to the SDK logout unchanged.
            WELREVIO.getInstance().logout(activity, data);
        }
    }

    @TargetApi(11)
    @JavascriptInterface
    @Override
    public void toCopy(String inText) {
        SGLog.d(TAG + "toCopy...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            try {
			    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			    // The clipboard gets the trimmed text, but the toast shows it untrimmed followed
			    // by the localized success string. Any failure, including a null inText, ends in
			    // the catch and is logged only in debug builds.
			    clipboardManager.setText(inText.trim());
    			ToastUtils.showShort(activity, inText + " " + SdkResourceHelper.getString(activity, "sg_string_web_copy_success"));
            } catch (Exception e) {
                if (SGInfo.isDebug()) {
                    SGLog.e(TAG + " toCopy error:" + e.toString());
                }
            }
        }
    }

    @JavascriptInterface
    @Override
    public void webClose() {
        SGLog.d(TAG + "webClose...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Same isFinishing guard as SGWebActivity.closeActivity, so repeated close calls
            // finish the activity only once.
            activity.finish();
        }
    }
}
