/*
 * Exposes methods to JavaScript in the personal center and advertising WebView pages, and links
 * them to the hosting Activity and the SDK singletons. Page calls go to several places:
 * LoginStateManager for the token, WebManager for closing and advertising, LoginPrefs for ad
 * suppression, ShareHelper for sharing, and PayManager for payments. A payment started from the
 * page creates a JsCallback bound to this WebView. PayManager keeps that callback and later calls
 * notifyJs, which runs the page's named function with the result code. WebView invokes
 * @JavascriptInterface methods on a background thread, which is why notifyJs posts its loadUrl
 * through runOnUiThread.
 */
package app.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Locale;

import android.annotation.TargetApi;
import app.config.AppConfig;
import app.share.ShareHelper;
import app.util.common.LogUtils;
import app.util.common.TimeUtils;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.model.PrePayData;
import sdk.facade.callback.SdkCallbacks;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.sdk.activity.HrefWebActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;
import sdk.facade.SdkImpl;

/**
 * 可以提供给 Java Script Android e.g. token 操作
 */
public class CenterJsBridge {

    /**
     * Hosting Activity. close, cancel and logout finish it, and it serves as the Context for
     * prefs, toasts, intents and the store launch.
     */
    private Activity activity;

    /**
     * WebView whose page is told the payment result; each JsCallback gets this reference.
     */
    private WebView webView;

    private static String TAG = "SGCenterPlugin";

    public CenterJsBridge(Activity app, WebView webView) {
        this.activity = app;
        this.webView = webView;
    }

    /**
     * Returns the access token from LoginStateManager's current login result; loginResult is
     * dereferenced, so a login must have happened first.
     */
    @JavascriptInterface
    public String getToken() {
        return LoginStateManager.getInstance().loginResult.accessToken;
    }

    /**
     * 响应用户点击关闭按钮， 1.广告页面2.个人中心
     */
    @JavascriptInterface
    public void close(String type) {
        Log.i(TAG, "type = " + type);
        // Only the exact string "adv" finishes the ad page and reports load result 1 to
        // WebManager. Any other value, including null (the comparison starts from the literal),
        // hands the Activity to checkAdvertise without finishing it.
        if ("adv".equals(type)) {//广告页面
            activity.finish();
            WebManager.getInstance().notifyLoadResult(1);
        } else {
            WebManager.getInstance().checkAdvertise(activity);//个人中心
        }
    }

    /**
     * 响应个人中心点击banner
     *
     * @type 要打开的页面类型，self为webview打开，other为外部浏览器打开
     */
    @JavascriptInterface
    public void clickBanner(String type, String url) {
        // Only the exact value "self" opens the URL in the in-app page; every other value goes to
        // an external browser. type must be non-null, since equals is called on it.
        if (type.equals("self")) {
            openHrefPage(url);
        } else {
            openBrowser(url);
        }
    }

    /**
     * 响应个人中心点击取消按钮
     */
    @JavascriptInterface
    public void cancel() {
        activity.finish();
    }

    /**
     * 是否拉起广告轮询
     *
     * @key 广告的键值n
     * @value 是否不在拉去广告轮训，true为否，false为是
     */
    @JavascriptInterface
    public void noMoreShow(String key, boolean value) {
        // true stores the current time from TimeUtils under the key, and false deletes the key.
        // Each ad key therefore holds either a timestamp string or nothing.
        if (value) {
            long time = TimeUtils.currentTime();
            LoginPrefs.setAdvIdValue(activity, key, String.valueOf(time));
        } else {
            LoginPrefs.removeAdvId(activity, key);
        }
    }

    /**
     * Copies the four page strings into a fresh ShareInfo and hands it to ShareHelper.shareLink.
     * Both outcomes are only logged, so the page receives no result.
     */
    @JavascriptInterface
    public void doShareLinkToApps(String shareChannel, String shareContent, String shareLinkUrl, String sharePicturePath) {
        ShareHelper shareHelper = new ShareHelper();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareChannel(shareChannel);
        shareInfo.setShareContent(shareContent);
        shareInfo.setShareLinkUrl(shareLinkUrl);
        shareInfo.setSharePicturePath(sharePicturePath);
        shareHelper.shareLink(activity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                LogUtils.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                LogUtils.debug(o.toString());
            }
        });
    }

    /**
     * Same as the link variant, but routed to ShareHelper.shareImage; the page likewise gets no
     * success or failure signal.
     */
    @JavascriptInterface
    public void doShareImageToApps(String shareChannel, String shareContent, String shareLinkUrl, String sharePicturePath) {
        ShareHelper shareHelper = new ShareHelper();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareChannel(shareChannel);
        shareInfo.setShareContent(shareContent);
        shareInfo.setShareLinkUrl(shareLinkUrl);
        shareInfo.setSharePicturePath(sharePicturePath);
        shareHelper.shareImage(activity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                LogUtils.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                LogUtils.debug(o.toString());
            }
        });
    }

    /**
     * Overload for callers that already hold a ShareInfo; outcomes are only logged, as in the
     * string version.
     */
    @JavascriptInterface
    public void doShareLinkToApps(ShareInfo shareInfo) {
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareLink(activity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                LogUtils.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                LogUtils.debug(o.toString());
            }
        });
    }

    /**
     * Image counterpart of the ShareInfo overload above, routed to shareImage.
     */
    @JavascriptInterface
    public void doShareImageToApps(ShareInfo shareInfo) {
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareImage(activity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                LogUtils.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                LogUtils.debug(o.toString());
            }
        });
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toCopy(String text) {
        // The clipboard receives the trimmed text, but the toast shows the text as passed. For
        // example, " ab " is copied as "ab" and toasted with its spaces.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text.trim());
        DialogUtils.showToast(activity, text + " " + SdkResourceHelper.getResourceString(activity, "eg_ucenter_tocope_success"));
    }

    @JavascriptInterface
    public void logout() {
        // The page is finished first; SdkImpl then shows the logout dialog with false as its flag.
        activity.finish();
        SdkImpl.getInstance().showLogoutDialog(false);
    }

    private void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Wrapping the ACTION_VIEW intent in a chooser titled with the localized
        // eg_new_choose_browse string makes the user pick the browser app.
        activity.startActivity(Intent.createChooser(intent, SdkResourceHelper.getResourceString(activity, "eg_new_choose_browse")));
    }

    private void openHrefPage(String url) {
        Intent intent = new Intent(activity, HrefWebActivity.class);
        // 打开 banner 的 url
        intent.putExtra("href_url", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void doGooglePay(String productId, String productName, String roleId, String serverId, String gameTradeNo, String jsFunction) {
        // jsFunction names a global function, possibly dotted such as "a.b", which later receives
        // the result code; an empty name means no reply is sent.
        startGooglePay(productId, productName, roleId, serverId, gameTradeNo, jsFunction);
    }

    private void startGooglePay(String productId, String productName, String roleId, String serverId, String gameTradeNo, String jsFunction) {
        SdkUtils.logDebug(TAG, "doGpPay..." + jsFunction);

        JsCallback jsCallback = new JsCallback(webView, jsFunction);
        // Reuses PayManager's existing PayInfo when there is one, so fields set earlier survive,
        // such as the additional params from setPaySDKProviderId. Only the five page fields are
        // overwritten.
        PayInfo payInfo = PayManager.getInstance().payInfo;
        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setRoleId(roleId);
        payInfo.setServerId(serverId);
        payInfo.setGameTradeNo(gameTradeNo);
        // Stores the info and callback, clears any SDK PayListener, and returns 0 only when
        // product id, name, role and server are all non-empty; otherwise it returns 2.
        int result = PayManager.getInstance().payWithCallback(payInfo, jsCallback);
        if (result != 0) {
            PayManager.getInstance().notifyPayResult(result);
        } else {
            // A valid order goes to the Bazaar flow when the channel code equals CHANNEL_ID_A, and
            // otherwise to Google Play. Each flow checks that its store app is installed before
            // starting.
            if ((AppConfig.CHANNEL_ID_A.equals(SGInfo.getChannelCode()))) {
                PayManager.getInstance().launchBazaar(activity);
            } else {
                PayManager.getInstance().launchGooglePay(activity);
            }
        }
    }

    @JavascriptInterface
    public void SuccessRecharge(int state) {
        handlePayResult(state);
    }

    /**
     * Lazily creates PayManager's PayInfo and stores the id as its additional params.
     * startGooglePay keeps this object, so the id is sent with the next page payment.
     */
    public void setPaySDKProviderId(String id) {
        if (PayManager.getInstance().payInfo == null) {
            PayManager.getInstance().payInfo = new PayInfo();
        }
        PayManager.getInstance().payInfo.setAdditionalParams(id);
    }

    public boolean isOpenedFromCenter() {
        // True only when LoginStateManager's custom params equal "center"; a null value gives
        // false.
        return "center".equals(LoginStateManager.getInstance().getCustomParams());
    }

    private void handlePayResult(int state) {
        if (state != 0) {
            DialogUtils.showToast(activity, SdkResourceHelper.getResourceString(activity, "eg_string_pay_err_eg_fortume_order"));
        } else {
            DialogUtils.showToast(activity, SdkResourceHelper.getResourceString(activity, "eg_new_pay_center_plugin"));
            // Outside the center, success is followed by a price and balance request. Inside the
            // center, the Center WebView history is unwound instead.
            if (!isOpenedFromCenter()) {
                DialogUtils.showLoginProgress(activity);
                NetWorkMgr.getInstance().requestPriceAndBalance(new SdkCallbacks.PayResultCallback() {

                    @Override
                    public void onResult(PrePayData payResult) {
                        // The progress dialog is dismissed and the page finished before the code
                        // is checked, so both happen on success and failure alike.
                        DialogUtils.dismissProgressDialog(activity);
                        activity.finish();
                        int purseRet = payResult.getCode();
                        if (purseRet != 0) {
                            // The toast prefixes the numeric code; for example, code 3 shows "3"
                            // directly followed by the failure text.
                            DialogUtils.showToast(activity, purseRet + SdkResourceHelper.getResourceString(activity, "eg_string_pay_err_eg_get_fail"));
                        }else {
                            // Keeps the raw point string in NetWorkMgr, then parses it as an int
                            // for the comparison below.
                            NetWorkMgr.pointBalance = payResult.getSgPoint();
                            int balance = Integer.valueOf(payResult.getSgPoint());
                            // The stored balance is parsed as a double and truncated. For example,
                            // "120.5" becomes 120, which beats 100 points and opens the Google
                            // Play page; with 120 points instead, the point payment page opens.
                            if (Double.valueOf(PayManager.getInstance().payInfo.getVirtualCurrencyBalance()).intValue() > balance) {
                                LoginStateManager.getInstance().openGooglePay();
                            } else {
                                LoginStateManager.getInstance().openEgPointEnoughPay();
                            }
                        }

                    }
                });
            } else {
                if (activity instanceof Center) {
                    Center plugin = (Center) (activity);
                    // Every history entry is popped before finishAll, so the whole Center stack
                    // closes; a non-Center Activity gets no action here.
                    while (plugin.canGoBack()) {
                        plugin.goBack();
                    }

                    plugin.finishAll();
                }
            }
        }

    }

    public interface PayResultListener {
        void onResult(int code);
    }

    /**
     * Inner class, so it reads the outer Activity. Its constructor is private, which means only
     * this bridge creates it, in startGooglePay.
     */
    public class JsCallback {
        private WebView webView;

        public String jsFunction;

        private JsCallback(WebView webView, String jsFunction) {
            this.webView = webView;
            this.jsFunction = jsFunction;
        }

        public void notifyJs(final int result) {
            SdkUtils.logDebug(TAG, "onNotifyJS.." + result);
            // Returns silently when the Activity is gone, so a result that arrives after the page
            // closed is dropped.
            if (DialogUtils.isActivityGone(activity)) {
                return;
            }
            // WebView calls must run on the UI thread, so the script is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtils.logDebug(TAG, "onNotifyJS .1.." + result);
                    // The script walks the dotted name from window, keeping the parent as the
                    // receiver, and calls the function only if it exists. For example, "a.b" with
                    // result 0 calls window.a.b with this set to window.a and the string '0'.
                    webView.loadUrl("javascript:(function(n,r){var o=window,f=window;"
                            + "n.split('.').forEach(function(p){o=f;f=f&&f[p];});"
                            + "if(typeof f==='function'){f.call(o,r);}})("
                            + toJsString(jsFunction) + ",'" + result + "')");
                }
            });
        }

        private String toJsString(String value) {
            StringBuilder sb = new StringBuilder("'");
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if ((c < 128 && Character.isLetterOrDigit(c)) || c == '_' || c == '$' || c == '.') {
                    sb.append(c);
                } else {
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                }
            }
            return sb.append('\'').toString();
        }
    }


}
