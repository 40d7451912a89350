/*
 * Routes the user into web pages and a post-login chain of announcement and advertisement screens,
 * reporting outcomes through one stored page listener. checkAudit fetches config. An audit flag
 * reports 1 at once; otherwise showAnnounce either opens the announcement screen or goes straight
 * to checkAdvertise, which opens the ad screen only when some fetched ad id was not already seen
 * today. Seen ids are kept in LoginPrefs as id-to-millisecond-timestamp strings, with key "anno"
 * for the announcement, and entries older than today's start are deleted when met. openHrefWeb and
 * checkAudit overwrite loadCallback and notifyLoadResult reads it, so the latest caller receives
 * later results.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import sdk.facade.callback.SdkCallbacks;
import sdk.facade.model.AdvertiseData;
import app.util.common.DateUtils;
import com.welrevio.client.sdk.activity.AdvertiseActivity;
import com.welrevio.client.sdk.activity.AnnounceActivity;
import com.welrevio.client.sdk.activity.BaseActivity;
import com.welrevio.client.sdk.activity.HrefWebActivity;
import com.welrevio.client.utils.ApiUrls;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.HwJsonParser;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SdkUtils;
import sdk.facade.SdkFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class WebManager {
    private static final String TAG = "WebMgr";

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static WebManager instance;

    /**
     * Receives load results from notifyLoadResult. It is replaced by each openHrefWeb or
     * checkAudit call and may be null, in which case results are dropped.
     */
    private SdkFacade.PageListener loadCallback;
    /**
     * Receives the unread message count; the field is read when the network response arrives, not
     * when the request is made.
     */
    private SdkFacade.ResultListener messageCallback;

    /**
     * Builds the help page URL from the common request parameters plus the device time zone name.
     */
    private String buildHrefUrl(Activity activity){
        HashMap<String, String> params = SdkUtils.buildRequestParams("yes", activity);
        TimeZone localTimeZone = TimeZone.getDefault();
        // Arguments are daylight=false and style 0, which is TimeZone.SHORT, so the standard-time
        // short name such as "PST" is sent even during daylight saving.
        String timeZoneName = localTimeZone.getDisplayName(false, 0);
        params.put("displayName", timeZoneName);
        return SGHwHttpUtil.appendQuery(ApiUrls.faqPageUrl, params);
    }

    /**
     * True unless the stored "anno" timestamp falls on or after the start of today; an older
     * timestamp is deleted so the announcement shows again. Example: a value saved yesterday is
     * below getDayStartMillis(), so the entry is removed and true is returned.
     */
    private boolean shouldShowAnnounce(Activity activity) {
        boolean show = true;
        Map advIdMap = LoginPrefs.getAdvIdMap(activity);
        if (advIdMap != null && advIdMap.containsKey("anno")) {
            // The stored value must be a numeric string; Long.valueOf throws NumberFormatException
            // otherwise.
            long annoTime = Long.valueOf((String)advIdMap.get("anno"));
            long dayStart = DateUtils.getDayStartMillis();
            if (annoTime >= dayStart) {
                show = false;
            } else {
                LoginPrefs.removeAdvId(activity, "anno");
            }
        }

        return show;
    }

    /**
     * When the announcement is skipped the ad check runs directly; checkAdvertise also handles
     * being called from AnnounceActivity by finishing it.
     */
    private void showAnnounce(Activity activity) {
        if (this.shouldShowAnnounce(activity)) {
            Intent intent = new Intent(activity, AnnounceActivity.class);
            activity.startActivity(intent);
        } else {
            this.checkAdvertise(activity);
        }

    }

    /**
     * Serializes the ad data together with the stored seen-id map into the JSON string passed to
     * AdvertiseActivity.
     */
    private String buildAdData(Activity activity, AdvertiseData data) {
        Map advIdMap = LoginPrefs.getAdvIdMap(activity);
        return HwJsonParser.buildAdvInfoJson(data, advIdMap);
    }

    public static WebManager getInstance() {
        if(instance == null)
            instance = new WebManager();
        return instance;
    }

    /**
     * Does nothing if the activity is already gone. Otherwise it opens the help page built by
     * buildHrefUrl without touching loadCallback.
     */
    public void openDefaultWeb(Activity activity) {
        if (DialogUtils.isActivityGone(activity))
            return;
        Intent intent = new Intent(activity, HrefWebActivity.class);
        intent.putExtra("href_url", buildHrefUrl(activity));
        activity.startActivity(intent);
    }

    /**
     * Enables JavaScript, DOM storage and file access, and blocks mixed HTTP content on API 21+,
     * where setMixedContentMode exists. It also exposes a CenterJsBridge to page scripts under the
     * global name "eg_user".
     */
    @RequiresApi(api = 7)
    public void setupWebView(WebView webView, BaseActivity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.addJavascriptInterface(new CenterJsBridge(activity, webView), "eg_user");
    }

    /**
     * Stores the listener before launching so results from the opened page reach it through
     * notifyLoadResult; if the activity is gone, nothing is stored or started.
     */
    public void openHrefWeb(Activity activity, String url, SdkFacade.PageListener loadCallback) {
        if (DialogUtils.isActivityGone(activity))
            return;
        this.loadCallback = loadCallback;
        Intent intent = new Intent(activity, HrefWebActivity.class);
        intent.putExtra("href_url", url);
        activity.startActivity(intent);
    }

    /**
     * Starts the post-login chain. Result 0 with message "true" reports 1, and any other message
     * continues to the announcement step. A non-zero resultCode is passed on unchanged to the
     * listener.
     */
    public void checkAudit(final Activity activity, SdkFacade.PageListener loadCallback) {
        this.loadCallback = loadCallback;
        NetWorkMgr.getInstance().requestConfig(new NetWorkMgr.ResultCallback() {
            @Override
            public void onResult(int resultCode, NetWorkMgr.Response response) {
                if(resultCode == 0) {
                    // Boolean.valueOf is true only for "true" ignoring case; null or any other
                    // text counts as not in audit.
                    boolean isAudit = Boolean.valueOf(response.message);
                    SdkUtils.logDebug(TAG, "isAudit = " + isAudit);
                    if(isAudit) {
                        notifyLoadResult(1);
                    }else {
                        showAnnounce(activity);
                    }
                } else {
                    notifyLoadResult(resultCode);
                }
            }
        });
    }

    /**
     * Fetches ad data behind a progress dialog. When any ad is new today it opens
     * AdvertiseActivity and reports nothing here; otherwise it reports 1. On failure it shows an
     * error toast and reports the code. In every branch an AnnounceActivity caller is finished, so
     * the announcement screen closes as the chain moves on.
     */
    public void checkAdvertise(final Activity activity) {
        DialogUtils.showLoginProgress(activity);
        NetWorkMgr.getInstance().getAdvertiseData(new SdkCallbacks.AdvertiseCallback() {
            @Override
            public void onResult(int resultCode, AdvertiseData data) {
                // Dismissed first so the dialog never outlives the request, whatever the result.
                DialogUtils.dismissProgressDialog(activity);
                if (resultCode == 0) {
                    boolean hasAdv = hasAdvertise(activity, data);
                    Log.i("WebMgr", "hasAdv"+hasAdv);
                    if (hasAdv) {
                        String data2Web  = buildAdData(activity, data);
                        Log.i("WebMgr", "data2Web"+data2Web);
                        Intent intent = new Intent(activity, AdvertiseActivity.class);
                        intent.putExtra("ad_data", data2Web);
                        activity.startActivity(intent);
                        if(activity instanceof AnnounceActivity) {
                            activity.finish();
                        }
                    } else {
                        if (activity instanceof AnnounceActivity) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                        notifyLoadResult(1);
                    }
                }else {
                    DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                    if (activity instanceof AnnounceActivity) {
                        activity.finish();
                    }
                    notifyLoadResult(resultCode);
                }
            }
        });
    }

    /**
     * Returns false for null or empty id lists, and stays true when the stored map is null or
     * empty. Otherwise filterAnnounceKeys prunes stale ids and fills hiddenAdvIds, then the checks
     * compare counts. With "anno" stored, server ids [a,b] against {anno,a,b} give 2 == 3-1, so
     * false. Without it, [a,b] against {a,c} give 2 == 2, also false.
     */
    private boolean hasAdvertise(Activity activity, AdvertiseData adInfo) {
        boolean hasAdv = true;
        List<String> hiddenAdvIds;
        if (adInfo != null && adInfo.getIdList() != null && adInfo.getIdList().size() != 0) {
            List<String> aKeys = adInfo.getIdList();
            Map advIdMap = LoginPrefs.getAdvIdMap(activity);
            if (advIdMap != null && advIdMap.size() > 0 && aKeys.size() > 0) {

                // Runs before the checks because it deletes stale ids from LoginPrefs and rebuilds
                // the shared LoginStateManager.hiddenAdvIds list.
                hiddenAdvIds = filterAnnounceKeys(activity, aKeys, advIdMap);

                Set dKeys = advIdMap.keySet();
                if (advIdMap.containsKey("anno")) {
                    // Any one match hides ads: the stored count minus the "anno" entry equals the
                    // server count, every server id is stored, or every server id was seen today.
                    if (aKeys.size() == advIdMap.size() - 1
                            || dKeys.containsAll(aKeys)
                            || hiddenAdvIds.size() == aKeys.size()) {
                        return false;
                    }
                } else if(aKeys.size() == advIdMap.size()
                        || hiddenAdvIds.size() == aKeys.size()) {
                    return false;
                }
            }


        } else {
            hasAdv = false;
        }


        return hasAdv;
    }

    // Clears stored keys older than today; collects the keys still valid today.
    private List<String> filterAnnounceKeys(Activity activity, List<String> aKeys, Map advIdMap) {
        List<String> hiddenAdvIds;
        Set dKeys = advIdMap.keySet();
        // The list is a field of LoginStateManager, created lazily and cleared on every call, so
        // it holds only the ids kept by this call; the returned list is that same shared object.
        if(LoginStateManager.getInstance().hiddenAdvIds == null) {
            LoginStateManager.getInstance().hiddenAdvIds = new ArrayList<>();
        }
        LoginStateManager.getInstance().hiddenAdvIds.clear();
        for(int i = 0; i < aKeys.size(); ++i) {
            // Server ids not stored locally are ignored, so they never count as hidden.
            if (dKeys.contains(aKeys.get(i))) {
                long savedTime = Long.valueOf((String)advIdMap.get(aKeys.get(i)));
                long dayStart = DateUtils.getDayStartMillis();
                // Example: with today's start at time T, a stored timestamp T-1 is deleted while T
                // is kept as hidden.
                if(savedTime < dayStart) {
                    LoginPrefs.removeAdvId(activity, aKeys.get(i));
                } else {
                    LoginStateManager.getInstance().hiddenAdvIds.add(aKeys.get(i));
                }
            }
        }
        hiddenAdvIds = LoginStateManager.getInstance().hiddenAdvIds;
        return hiddenAdvIds;
    }

    /**
     * Forwards to the current loadCallback, if any. Codes passed here include 1 for audit or no
     * new ad, and server error codes unchanged.
     */
    public void notifyLoadResult(int result) {
        SdkUtils.logDebug(TAG, "notifyLoadwebResult:" + result);
        if(loadCallback != null) {
            loadCallback.onResult(result);
        }
    }

    /**
     * Replaces the message listener and immediately requests the new-message count; success passes
     * the count parsed from response.message, failure passes -2.
     */
    public void setMessageListener(SdkFacade.ResultListener messageListener) {
        this.messageCallback = messageListener;

        NetWorkMgr.getInstance().getNewMsgNum(new NetWorkMgr.ResultCallback() {
            @Override
            public void onResult(int resultCode, NetWorkMgr.Response response) {
                if(resultCode == 0) {
                    SdkUtils.logDebug(TAG, "has new message..." + response.message);
                    if(messageCallback != null) {
                        // Integer.valueOf throws NumberFormatException if the message is not a
                        // plain integer.
                        messageCallback.onResult(Integer.valueOf(response.message));
                    }
                } else {
                    if(messageCallback != null) {
                        messageCallback.onResult(-2);
                    }
                }
            }
        });
    }
}
