/*
 * WebViewClient that keeps only http and https navigation inside the WebView and hands other
 * schemes to the system as ACTION_VIEW intents. Before each page start and each in-WebView
 * navigation it calls WebUtils.injectCookie with the target URL, and SSL errors cancel the load.
 * Both shouldOverrideUrlLoading overloads share handleUri: WebView calls the WebResourceRequest
 * form on API 24 and above and the String form below that.
 */
package com.fenredor.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

public class AbstractWebClient extends WebViewClient {

    private static final String TAG = "AbstractWebClient# ";
    private String httpScheme = "http";
    private String httpsScheme = "https";
    private String smsScheme = "sms";
    private Context context;

    public AbstractWebClient(Context context) {
        this.context = context;
    }

    /**
     * 处理导航。返回值true表示已被处理。
     */
    private boolean handleUri(Uri uri) {
        SGLog.d(TAG + "handleUri:" + uri.toString());
        String scheme = uri.getScheme();
        if (!scheme.equalsIgnoreCase(httpScheme) && !scheme.equalsIgnoreCase(httpsScheme)) {
            // 第三方来源请确保其行为安全，需要做安全校验并符合相关规范
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                if (SGInfo.isDebug()) {
                    SGLog.e(TAG + "handleUri: host https intent exception " + e.toString());
                }
            }
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }
        if (scheme.equalsIgnoreCase(smsScheme)) {
            // 发短信
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                if (SGInfo.isDebug()) {
                    SGLog.e(TAG + "handleUri: host sms intent exception " + e.toString());
                }
            }
            return true;
        }
        // false lets the caller inject cookies and pass the URL to the default WebView handling.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        WebUtils.injectCookie(context, url, view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // cancel aborts the load instead of continuing past the certificate error.
        handler.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (handleUri(request.getUrl())) {
            return true;
        }

        // Only http and https URLs reach this point, because handleUri has already consumed every
        // other scheme.
        WebUtils.injectCookie(context, request.getUrl().toString(), view);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	if (handleUri(Uri.parse(url))) {
    		return true;
    	}
    	WebUtils.injectCookie(context, url, view);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
