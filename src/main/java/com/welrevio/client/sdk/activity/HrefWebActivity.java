/*
 * Shows a web page whose address comes from the launching intent's "href_url" extra, and picks the
 * screen orientation from that address's query parameters before loading it. A custom page client
 * shows the progress bar while a page loads and hides it when loading ends. A file-chooser chrome
 * client is also installed. Activity results and lifecycle events go to the base class handler and
 * to FunChannelIml.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.login.WebManager;

import com.fenredor.ui.web.AbstractWebClient;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;
import com.welrevio.client.utils.FileChooserClient;
import com.welrevio.client.utils.SdkUtils;

import java.util.Map;

public class HrefWebActivity extends BaseWebActivity {
	private static final String TAG = "HrefWebActivity";
	private String hrefUrl;
	// 调节屏幕方向常量
	private static final String ORIENTATION_KEY = "orientation";
	// 横屏的值
	private static final String ORIENTATION_LANDSCAPE_VALUE = "1";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
		FunChannelIml.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hrefUrl = getIntent().getStringExtra("href_url");
		// The raw extra is used twice: buildLoadUrl rewrites it for loading, and it is also parsed
		// for query parameters, so the orientation comes from the original address.
		String url = buildLoadUrl(hrefUrl);
		Map<String, String> paramsMap = SdkUtils.parseQueryParams(hrefUrl);

		if (paramsMap != null && paramsMap.containsKey(ORIENTATION_KEY)) {// 表示传递了参数进来
			String value = paramsMap.get(ORIENTATION_KEY);
			// Only the exact value "1" selects landscape. For example, orientation=0 or
			// orientation=portrait both fall through to portrait, and an address with no
			// orientation parameter leaves rotation to the sensor.
			if (value.equals(ORIENTATION_LANDSCAPE_VALUE)) {// 横屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			} else {
				// 竖屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
			}

		} else {
			// 跟随传感器方向
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		webView.setWebViewClient(new HrefWebViewClient(this));
		webView.setWebChromeClient(new FileChooserClient(this, 1, 100));
		// With an empty or missing address nothing is loaded, and code 3 is reported through
		// WebManager instead.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			WebManager.getInstance().notifyLoadResult(3);
		}

		FunChannelIml.onCreate(this);
		showContentView();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FunChannelIml.onDestroy(this);
	}

	private void showContentView() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	public class HrefWebViewClient extends AbstractWebClient {

		private HrefWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		public void onPageFinished(WebView webView, String str) {
			// Hides the progress bar that onPageStarted showed, once the page finishes.
			if (progressBar.getVisibility() != View.GONE) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
			progressBar.setVisibility(View.VISIBLE);
			SdkUtils.logDebug(TAG, "hrefurl = " + str);
		}
	}

}
