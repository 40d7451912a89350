/*
 * Builds analytics events for the ad lifecycle (load, show, click, close) of three ad types and
 * sends each one as a JSON body through WELREVIO.getInstance().onEvent, using the event id and
 * description that belong to the ad type. A single shared instance keeps two pieces of state. One
 * holds a session id per ad type, created as a random UUID on the first event of that type and
 * sent as eventAdId. The other holds the last show time per session id, used to compute
 * showtimediff. Specific actions end a session by removing its id, so the next event of that type
 * starts a new UUID.
 */
package com.velberia.ads.report;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDataReportManager {
    private final static String TAG = "AdDataReportManager# ";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and never needs
     * locking to create the instance.
     */
    private static AdDataReportManager adDataReportManager
            = new AdDataReportManager();

    /**
     * Keyed by session id rather than ad type, holding the time of the most recent show event in
     * that session; entries are dropped when a session ends by show failure, reward show success
     * or non-reward close.
     */
    private HashMap<String, Long> mTsCache = new HashMap<>();
    /**
     * Maps each AdType int code to the UUID string of its current session; absence means no
     * session is open for that type.
     */
    private SparseArray<String> mAdShowSessionIds = new SparseArray<>();

    private AdDataReportManager() {
    }

    @NonNull
    private JSONObject buildEventBody(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @IntRange(from = 0) long showtimediff, @NonNull String eventAdId, @NonNull String adunit,
            @Nullable String failreason, @Nullable String adplam) {
        // JSONObject.put with a null value removes the key, so a null failreason or adplam is left
        // out of the body instead of being written as null.
        JSONObject body = new JSONObject();
        try {
            body.put("adaction", adaction);
            body.put("adtime", adtime);
            body.put("showtimediff", showtimediff);
            body.put("failreason", failreason);
            body.put("eventAdId", eventAdId);
            body.put("adplam", adplam);
            body.put("adunit", adunit);
        } catch (JSONException e) {
            // On a JSONException the partly filled body is still returned and sent; the error is
            // logged only in debug builds.
            if (SGInfo.isDebug()) {
                SGLog.e(TAG+"buildEventBody error",e);
            }
        }
        return body;
    }

    public static AdDataReportManager getInstance() {
        return adDataReportManager;
    }

    /**
     * 上报关闭、离开应用等其它事件；非激励视频广告在close后结束当前会话
     */
    public void reportAdOtherEvent(@IntRange(from = 0, to = 2) int adtype, @NonNull String adunit,
            @NonNull String adaction) {
        // A new session is opened and stored when none exists, so a close or leave event can be
        // the first event of a session.
        String adplamId = mAdShowSessionIds.get(adtype);
        if (TextUtils.isEmpty(adplamId)) {
            adplamId = UUID.randomUUID().toString();
            mAdShowSessionIds.put(adtype, adplamId);
        }
        String eventID = null;
        String eventDesc = null;
        switch (adtype) {
            case AdEvents.AdType.BANNER_AD:
                eventID = AdEvents.AdEventID.AD_BANNER;
                eventDesc = AdEvents.AdEventDesc.AD_DESC_BANNER;
                break;
            case AdEvents.AdType.INTERSTITIAL_AD:
                eventID = AdEvents.AdEventID.AD_INTERSTITIAL;
                eventDesc = AdEvents.AdEventDesc.AD_DESC_INTERSTITIAL;
                break;
            case AdEvents.AdType.REWARD_AD:
                // For reward ads, close and leaving the app are reported under a fresh UUID that
                // is not stored, so the open reward session id stays unchanged.
                if (AdEvents.AdEventAction.AD_CLOSE.equals(adaction) || AdEvents.AdEventAction.APP_LEFT_SDK.equals(
                        adaction)) {
                    adplamId = UUID.randomUUID().toString();
                }
                eventID = AdEvents.AdEventID.AD_REWARD;
                eventDesc = AdEvents.AdEventDesc.AD_DESC_REWARD;
                break;
            // An ad type other than the three codes leaves eventID and eventDesc null, and onEvent
            // still runs with them.
            default:
                break;
        }

        JSONObject adplamJson = buildEventBody(adaction, System.currentTimeMillis(), 0, adplamId, adunit,
                null, null);
        SGLog.d(TAG + "reportAdOtherEvent--->eventBody:" + adplamJson.toString());
        WELREVIO.getInstance().onEvent(null, eventID, eventDesc, 0, adplamJson);
        // Only banner and interstitial sessions end on close; reward sessions end in
        // reportShowAdAction when ShowSuccessSdk is reported.
        if (AdEvents.AdEventAction.AD_CLOSE.equals(adaction) && adtype != AdEvents.AdType.REWARD_AD) {
            mTsCache.remove(adplamId);
            mAdShowSessionIds.remove(adtype);
        }
    }

    /**
     * Reuses the open banner session id when there is one; otherwise the click gets a one-off UUID
     * that is not stored, so no session is opened.
     */
    public void reportClickBannerAdEvent(@NonNull String adunit) {
        String adplamId = mAdShowSessionIds.get(AdEvents.AdType.BANNER_AD);
        if (TextUtils.isEmpty(adplamId)) {
            adplamId = UUID.randomUUID().toString();
        }
        JSONObject adplamJson = buildEventBody(AdEvents.AdEventAction.AD_CLICK, System.currentTimeMillis(), 0, adplamId, adunit,
                null, null);
        SGLog.d(TAG + "reportClickBannerAdEvent--->eventBody:" + adplamJson.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_BANNER, AdEvents.AdEventDesc.AD_DESC_BANNER, 0, adplamJson);
    }

    /**
     * Works like the banner click: it borrows the open interstitial session id if present and
     * never stores a new one.
     */
    public void reportClickInterstitialAdEvent(@NonNull String adunit) {
        String adplamId = mAdShowSessionIds.get(AdEvents.AdType.INTERSTITIAL_AD);
        if (TextUtils.isEmpty(adplamId)) {
            adplamId = UUID.randomUUID().toString();
        }
        JSONObject adplamJson = buildEventBody(AdEvents.AdEventAction.AD_CLICK, System.currentTimeMillis(), 0, adplamId, adunit,
                null, null);
        SGLog.d(TAG + "reportClickInterstitialAdEvent--->eventBody:" + adplamJson.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_INTERSTITIAL, AdEvents.AdEventDesc.AD_DESC_INTERSTITIAL, 0, adplamJson);
    }

    /**
     * Reward clicks never join the open session; each click carries its own new UUID.
     */
    public void reportClickRewardAdEvent(@NonNull String adunit) {
        JSONObject adplamJson = buildEventBody(AdEvents.AdEventAction.AD_CLICK, System.currentTimeMillis(), 0, UUID.randomUUID().toString(), adunit,
                null, null);
        SGLog.d(TAG + "reportClickRewardAdEvent--->eventBody:" + adplamJson.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_REWARD, AdEvents.AdEventDesc.AD_DESC_REWARD, 0, adplamJson);
    }


    /**
     * 上报展示事件，showtimediff为同一会话内与上一次事件的时间差；
     * ShowFail或激励视频ShowSuccessSdk后结束当前会话
     * @param adaction 事件动作
     * @param adtype 广告类型
     * @param adunit 广告单元
     * @param failreason 失败原因
     */
    public void reportShowAdAction(@NonNull String adaction, @IntRange(from = 0, to = 2) int adtype, @NonNull String adunit,
            @Nullable String failreason){
        String adplamId = mAdShowSessionIds.get(adtype);
        if (TextUtils.isEmpty(adplamId)) {
            adplamId = UUID.randomUUID().toString();
            mAdShowSessionIds.put(adtype, adplamId);
        }
        // Example: if the previous show in this session was cached at 1000 ms and now is 1750 ms,
        // showtimediff is 750; the first show of a session has no cached time and reports 0.
        final long adtime = System.currentTimeMillis();
        Long cacheTime = mTsCache.get(adplamId);
        long showtimediff = cacheTime == null ? 0 : adtime - cacheTime;
        // Clamps to 0 when the system clock has moved backwards since the cached time, keeping the
        // value within the non-negative range the show methods declare.
        if (showtimediff < 0) {
            showtimediff = 0;
        }
        // The new time is cached before the event is sent, so the next show in the same session
        // measures from this one.
        mTsCache.put(adplamId, adtime);
        boolean needFinish = false;
        // With an unknown ad type nothing is sent, yet the session id and timestamp above are
        // still stored.
        switch (adtype) {
            case AdEvents.AdType.BANNER_AD:
                reportShowBannerAdEvent(adaction, adtime, showtimediff, adplamId, adunit, failreason);
                break;
            case AdEvents.AdType.INTERSTITIAL_AD:
                reportShowInterstitialAdEvent(adaction, adtime, showtimediff, adplamId, adunit, failreason);
                break;
            case AdEvents.AdType.REWARD_AD:
                reportShowRewardAdEvent(adaction, adtime, showtimediff, adplamId, adunit, failreason);
                if (AdEvents.AdEventAction.AD_SHOWSUCCESS_SDK.equals(adaction)) {
                    needFinish = true;
                }
                break;
        }
        // ShowFail closes the session for every ad type; ShowSuccessSdk closes it only for reward
        // ads, which set needFinish.
        if (AdEvents.AdEventAction.AD_SHOW_FAIL.equals(adaction) || needFinish) {
            mTsCache.remove(adplamId);
            mAdShowSessionIds.remove(adtype);
        }
    }

    /**
     * 上报加载事件；receivedloadf后结束当前会话
     */
    public void  reportLoadAdAction(@NonNull String adaction, @IntRange(from = 0, to = 2) int adtype, @NonNull String adunit,
            @Nullable String failreason, @Nullable String adplam){
        String adplamId = mAdShowSessionIds.get(adtype);
        // Checks only for null, not for an empty string as the other entry points do;
        // SparseArray.get returns null for a missing key.
        if (adplamId == null) {
            adplamId = UUID.randomUUID().toString();
            mAdShowSessionIds.put(adtype, adplamId);
        }
        final long adtime = System.currentTimeMillis();
        switch (adtype) {
            case AdEvents.AdType.BANNER_AD:
                reportLoadBannerAdEvent(adaction, adtime, adplamId, adunit, failreason, adplam);
                break;
            case AdEvents.AdType.INTERSTITIAL_AD:
                reportLoadInterstitialAdEvent(adaction, adtime, adplamId, adunit, failreason, adplam);
                break;
            case AdEvents.AdType.REWARD_AD:
                reportLoadRewardAdEvent(adaction, adtime, adplamId, adunit, failreason, adplam);
                break;
        }
        // A receivedloadf action removes only the session id for this type; any show time cached
        // under that id stays in mTsCache.
        if (AdEvents.AdEventAction.AD_RECEIVED_LOADF.equals(adaction)) {
            mAdShowSessionIds.remove(adtype);
        }
    }

    /**
     * Load events always report showtimediff as 0 and pass adplam through, unlike the show
     * methods, which send adplam as null.
     */
    public void reportLoadBannerAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @NonNull String eventAdId, @NonNull String adunit, @Nullable String failreason,
            @Nullable String adplam) {
        JSONObject body = buildEventBody(adaction, adtime, 0, eventAdId, adunit,
                failreason, adplam);
        SGLog.d(TAG + "reportLoadBannerAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_BANNER, AdEvents.AdEventDesc.AD_DESC_BANNER, 0, body);
    }

    public void reportLoadInterstitialAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @NonNull String eventAdId, @NonNull String adunit, @Nullable String failreason,
            @Nullable String adplam) {
        JSONObject body = buildEventBody(adaction, adtime, 0, eventAdId, adunit,
                failreason, adplam);
        SGLog.d(TAG + "reportLoadInterstitialAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_INTERSTITIAL, AdEvents.AdEventDesc.AD_DESC_INTERSTITIAL, 0, body);
    }

    public void reportLoadRewardAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @NonNull String eventAdId, @NonNull String adunit, @Nullable String failreason,
            @Nullable String adplam) {
        JSONObject body = buildEventBody(adaction, adtime, 0, eventAdId, adunit,
                failreason, adplam);
        SGLog.d(TAG + "reportLoadRewardAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_REWARD, AdEvents.AdEventDesc.AD_DESC_REWARD, 0, body);
    }

    /**
     * Show events carry the caller's showtimediff and never an adplam value; the other two show
     * methods differ only in the event id and description they send.
     */
    public void reportShowBannerAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @IntRange(from = 0) long showtimediff, @NonNull String eventAdId, @NonNull String adunit,
            @Nullable String failreason) {
        JSONObject body = buildEventBody(adaction, adtime,
                showtimediff, eventAdId, adunit, failreason, null);
        SGLog.d(TAG + "reportShowBannerAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_BANNER, AdEvents.AdEventDesc.AD_DESC_BANNER, 0, body);
    }

    public void reportShowInterstitialAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @IntRange(from = 0) long showtimediff, @NonNull String eventAdId, @NonNull String adunit,
            @Nullable String failreason) {
        JSONObject body = buildEventBody(adaction, adtime,
                showtimediff, eventAdId, adunit, failreason, null);
        SGLog.d(TAG + "reportShowInterstitialAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_INTERSTITIAL, AdEvents.AdEventDesc.AD_DESC_INTERSTITIAL, 0, body);
    }

    public void reportShowRewardAdEvent(@NonNull String adaction, @IntRange(from = 0) long adtime,
            @IntRange(from = 0) long showtimediff, @NonNull String eventAdId, @NonNull String adunit,
            @Nullable String failreason) {
        JSONObject body = buildEventBody(adaction, adtime,
                showtimediff, eventAdId, adunit, failreason, null);
        SGLog.d(TAG + "reportShowRewardAdEvent--->eventBody:" + body.toString());
        WELREVIO.getInstance().onEvent(null, AdEvents.AdEventID.AD_REWARD, AdEvents.AdEventDesc.AD_DESC_REWARD, 0, body);
    }
}
