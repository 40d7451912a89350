/*
 * Web page screen opened by an Intent carrying the extras hrefUrl (page address) and customParams
 * (JSON whose title fills the title bar). onCreate wires the back and close buttons, configures
 * the WebView, picks the screen orientation, then loads the URL. Orientation comes from the URL's
 * orientation parameter and the system auto-rotate setting. Pages on the WebUtils white list get
 * the SGWebPlugin JavaScript bridge under the name sgAndroidWeb, plus request headers built by
 * JsonUtils.buildHeaders from the custom params. The title bar is shown only for pages outside the
 * white list, JavaScript is turned off while the activity is stopped, and onDestroy tears down the
 * WebView.
 */
package com.fenredor.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.common.ScreenUtils;
import app.sdk.base.util.JsonUtils;

import com.fenredor.common.ui.ResourceUtils;
import com.fenredor.ui.mvp.BaseActivity;
import com.welrevio.client.api.ISGSDK;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGWebActivity extends BaseActivity {

    private static final String TAG = "SGWebActivity# ";
    private String customParamsKey = "customParams"; // 自定义参数的key
    private String hrefUrlKey = "hrefUrl"; // 要打开的网页地址
    private String orientationKey = "orientation"; //屏幕方向的key
    /**
     * Compared with endsWith, so any orientation value ending in 1, such as 1 or 11, selects
     * portrait.
     */
    private String portraitValue = "1"; // 屏幕方向参数以'1'结尾时竖屏
    /**
     * The value Settings.System.ACCELEROMETER_ROTATION has when auto-rotate is on.
     */
    private int accelerometerOn = 1; //手机自动旋转设置打开

    /**
     * Set first thing in onCreate; findViewByName, getAutoRotateSetting and closeActivity all read
     * it.
     */
    private SGWebActivity activity; // 当前Activity实例
    private WebView webView; // 网页视图
    private ProgressBar progressBar; // 进度条
    private ImageButton backButton; // 返回按钮
    private ImageButton closeButton; // 关闭按钮
    private TextView titleView; // 标题文本
    private RelativeLayout headerLayout; // 标题栏布局

    private String title = "";
    private String url = "";
    /**
     * null when the Intent lacks the extra, because getStringExtra returns null for a missing key.
     */
    private String customParamsJson = ""; // 自定义参数的JSON字符串形式
    private String jsInterfaceName = "sgAndroidWeb"; // 网页中访问JS接口对象的名字

    private void closeActivity() {
        // The isFinishing check means repeated back or close taps call finish only once.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 返回系统的手机自动旋转设置的结果.
     * 
     * @return 1打开自动旋转，0关闭自动旋转.
     */
    private int getAutoRotateSetting() {
        int result = 0;
        try {
            result = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting counts as 0, meaning auto-rotate is off, which sends
            // applyOrientation to landscape.
            result = 0;
        }
        return result;
    }

    private void bindButtons() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用canGoBack()检测可以看到网页有可以返回
                if (webView.canGoBack()) {
                    // 回退动作
                    webView.goBack();
                } else {
                    // 关闭网页
                    closeActivity();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭网页
                closeActivity();
            }
        });
    }

    /**
     * 设置屏幕旋转方向
     */
    private void applyOrientation() {
    	// Needs url already set by readIntentExtras. Example: ?orientation=1 gives user portrait;
    	// with no such parameter, auto-rotate 1 gives SENSOR and auto-rotate 0 gives user
    	// landscape.
    	Map<String, String> params = WebUtils.parseQueryParams(url);
        if (params.containsKey(orientationKey) && params.get(orientationKey).endsWith(portraitValue)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if (getAutoRotateSetting() == accelerometerOn) {
            //自动旋转已打开
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // MIXED_CONTENT_NEVER_ALLOW exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            // https网页不加载http内容
        	webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置UA
        String ua = webSettings.getUserAgentString();
        // A default agent string A becomes A/clientPlat=android/sdkVersion=…/lang=…/, with
        // ISGSDK.SGVERSION and the ScreenUtils language filled in.
        ua += "/clientPlat=android"
                + "/sdkVersion=" + ISGSDK.SGVERSION
                + "/lang=" + ScreenUtils.getLanguage(activity)
                + "/";
        webSettings.setUserAgentString(ua);

        // JS接口只开放给白名单内的网页
        if (WebUtils.isWhiteListHost(WebUtils.getHost(url))) {
            webView.addJavascriptInterface(new SGWebPlugin(activity), jsInterfaceName);
        }
    }

    /**
     * 获取自定义参数
     *
     * @return 自定义参数的JSON字符串
     */
    public String getCustomParams() {
        // Returns the raw extra as received, null if it was absent; SGWebPlugin hands it to page
        // JavaScript.
        return customParamsJson;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so that findViewByName, which reads this field, works as
        // soon as views are looked up.
        activity = this;
        super.onCreate(savedInstanceState);

        // Buttons, settings and orientation all use fields filled by initViews and
        // readIntentExtras, so both must have run by this point.
        bindButtons();

        initWebSettings();
        applyOrientation();
        webView.setWebViewClient(new WebPageClient(activity));
        // Parsed a second time to get the object used for headers, which also sets title again;
        // the result is null for empty or invalid JSON.
        JSONObject customParamsObject = parseCustomParams(customParamsJson);
        if (!TextUtils.isEmpty(url)) {
        	// Stays null for hosts outside the white list, so only white-listed hosts get the
        	// extra headers.
        	Map<String, String> headers = null;
        	if (WebUtils.isWhiteListHost(WebUtils.getHost(url))) {
        		SGLog.d(TAG + "onCreate: url is in the white list.");
        		headers = JsonUtils.buildHeaders(headers, customParamsObject);
        	}
            webView.loadUrl(url, headers);
        } else {
            SGLog.e(TAG + "The web url is empty!");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // WebView.destroy expects the view to be out of the view hierarchy, so it is detached
            // from its parent first.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);

            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            // A failure in destroy is logged only in debug builds, and super.onDestroy still runs.
            try {
                webView.destroy();
            } catch (Exception e) {
                if (SGInfo.isDebug()) {
                    SGLog.e(TAG + "onDestroy:" + "webview destroy error:" + e.toString());
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            // Undoes onStop, so page scripts run only between onResume and onStop.
            webView.getSettings().setJavaScriptEnabled(true);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // Either extra may be null; onCreate checks url with TextUtils.isEmpty before loading.
        url = intent.getStringExtra(hrefUrlKey);
        customParamsJson = intent.getStringExtra(customParamsKey);
        // Called here only to set title from the JSON; the parsed object is discarded.
        parseCustomParams(customParamsJson);

        // titleView must already have been found by initViews; an empty title leaves the text view
        // unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void initViews() {
        setContentView(ResourceUtils.getLayoutId(this, "sg_web"));

        //@formatter:off
        webView = (WebView) findViewByName("sg_web_webview");
        progressBar = (ProgressBar) findViewByName("sg_web_progress");
        backButton = (ImageButton) findViewByName("sg_web_back_img");
        closeButton = (ImageButton) findViewByName("sg_web_close_img");
        titleView = (TextView) findViewByName("sg_web_title_tv");
        headerLayout = (RelativeLayout) findViewByName("sg_web_header_rl");
        //@formatter:on
    }

    /**
     * Inner class so it can reach progressBar and headerLayout; it adds progress and title-bar
     * handling on top of AbstractWebClient's scheme, cookie and SSL handling.
     */
    class WebPageClient extends AbstractWebClient {

        public WebPageClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SGLog.d(TAG + "onPageFinished:open web url:" + url);
            // Hidden once loading ends; onPageStarted shows it again on the next navigation.
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            SGLog.d(TAG + "open web url:" + url);
            // Evaluated on every page start, so moving between white-listed and outside pages
            // toggles the header each time.
            if (WebUtils.isOutsideWhiteList(url)) {
                headerLayout.setVisibility(View.VISIBLE); //界面上显示标题栏
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }

    }

	/**
	 * Returns the parsed object, or null for empty input or invalid JSON; on success it also sets
	 * title from the "title" key. Example: {"title":"Help"} sets title to Help, while {bad logs in
	 * debug builds and returns null with title unchanged.
	 */
	public JSONObject parseCustomParams(String customParamsJson) {
		JSONObject ret = null;
		if (!TextUtils.isEmpty(customParamsJson)) {
	        try {
				ret = new JSONObject(customParamsJson);
				
				title = JsonUtils.getString(ret, "title");
				
			} catch (JSONException e) {
				if (SGInfo.isDebug()) {
					SGLog.e(TAG + "parseCustomParams:parse custom params error:" + customParamsJson + e.getLocalizedMessage());
				}
				ret =  null;
			}
		}
		
		return ret;
	}

	/**
	 * 根据名称获取View实例
	 * @param name 资源id名称
	 * @return 对应的View
	 */
    private View findViewByName(String name) {
        // Relies on activity being set; ResourceUtils resolves the id by name in the app package.
        return activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

}
