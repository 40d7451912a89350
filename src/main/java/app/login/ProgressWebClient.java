/*
 * Shows the given ProgressBar when the WebView starts loading a page and hides it once the page
 * finishes, logging each started URL. Hiding uses GONE, so the bar takes no layout space between
 * loads; the bar must be non-null, since both callbacks dereference it.
 */
package app.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenredor.ui.web.AbstractWebClient;
import com.welrevio.client.utils.SdkUtils;

public class ProgressWebClient extends AbstractWebClient {
    private ProgressBar progressBar = null;
    private final static String TAG = "SGAdvWebClient";

    public ProgressWebClient(Activity app, ProgressBar pb) {
        super(app);
        this.progressBar = pb;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SdkUtils.logDebug(TAG, "url ==  " + url);
        progressBar.setVisibility(View.VISIBLE);
    }

}
