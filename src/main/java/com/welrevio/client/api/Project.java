/*
 * Forms the single object the game talks to, forwarding lifecycle hooks, account and pay calls, ad
 * calls, cash and KYC calls and data events to the objects that serve them.
 * onApplicationAttachBaseContext has to run first, because it builds the channel and the ad layer,
 * hands the channel the shared callback wrapper and registers the stats monitor; calls made before
 * it find channel and ads null. The wrapper is the one piece of shared state: the channel keeps it
 * from attach time, and setUserCallBack later fills in the game's own callback. Methods that only
 * log still return a fixed answer, false or 0.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.KYCCallback;
import com.welrevio.client.api.callback.KYCFullCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.PayTypeCallback;
import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.CashInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.KYCInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;
import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.CashService;
import com.welrevio.client.inner.KSAdsApi;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.inner.StatsDataMonitor;
import com.velberia.ads.KSAdsApiCore;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.sgoverseas.inner.SGChannelImpl;
import com.fenredor.ui.web.SGWebActivity;

import app.net.client.StatsUploader;
import sdk.facade.ChannelHelper;
import sdk.facade.SdkFacade;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.json.JSONObject;

/**
 * The project WELREVIO hands every call to. It passes each call on to the part that does it: the
 * main channel (account, pay, lifecycle, web pages, social), the ad layer (ISGAd), for ICash,
 * CashService and, for data events, the data monitors (StatsUploader sends what they are given).
 * A call that no part serves ends here with a log line and answers nothing.
 */
public class Project implements ISGSDK, ISGAd {

    /** The main channel (com.welrevio.client.sgoverseas.inner.SGChannelImpl). */
    private SGChannel channel;
    /** The ad layer (com.velberia.ads.KSAdsApiCore). */
    private KSAdsApi ads;
    /** Holds the init result until the game registers its callback (in its onResume). */
    private final UserCallBackWrapper userCallBack = new UserCallBackWrapper();

    /**
     * Logs that the named call stops here; it returns nothing and calls no callback, so a caller
     * waiting for an answer gets none.
     */
    private static void end(String call) {
        SGLog.d("Project: " + call + " ends here");
    }

    // ---------------- IAndroidLifeCycle ----------------

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        // Copies the channel id from SGInfo into ChannelHelper's static field before the channel
        // object is built.
        ChannelHelper.currentChannel = SGInfo.getChannelId();
        channel = new SGChannelImpl();
        // The channel gets the wrapper, not the game's callback; setUserCallBack later swaps the
        // game's callback into this same wrapper, so the channel never has to be told again.
        channel.setUserCallBack(userCallBack);
        ads = new KSAdsApiCore();
        // Each run adds one more StatsDataMonitor to the static list that onEvent walks, so
        // running this twice makes every event reach two monitors.
        SDKFactory.getDataMonitors().add(new StatsDataMonitor());
    }

    @Override
    public void onApplicationCreate(Context context) {
        channel.onApplicationCreate(context);
        // Starts the uploader that onResume and onPause later mark as game start and inactive.
        StatsUploader.start(context);
    }

    @Override
    public void onApplicationTerminate(Context context) {
        // Terminate reaches neither the channel nor the ad layer; nothing is released here.
        end("onApplicationTerminate");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        channel.onCreate(activity, savedInstanceState);
        // initAdid takes the Activity, which first exists at onCreate; the ad object itself was
        // built at attach time.
        ads.initAdid(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channel.onResume(activity);
        ads.onResume(activity);
        // Reports a game start on every resume, using the application context; onPause pairs it
        // with markInactive.
        StatsUploader.onGameStart(activity.getApplicationContext());
    }

    @Override
    public void onPause(Activity activity) {
        channel.onPause(activity);
        ads.onPause(activity);
        // Marks the game inactive on each pause, the counterpart of onGameStart in onResume.
        StatsUploader.markInactive();
    }

    @Override
    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        // onRestart is not passed on; the channel still gets onStart, which Android calls right
        // after onRestart.
        end("onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
        // The ad layer's onDestroy takes no Activity, unlike the channel's hook.
        ads.onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The new intent is dropped; neither the channel nor the ad layer sees it.
        end("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results reach the channel only through this method; the variant below only logs
        // and returns false.
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        end("onActivityResultWithPropagationStopRet");
        // Always false, whatever the request or result codes.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        channel.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        end("onRestoreInstanceState");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        end("onConfigurationChanged");
    }

    @Override
    public void onBackPressed(Activity activity) {
        end("onBackPressed");
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        end("onKeyDown");
        // Always false for every key; the event is not handled here.
        return false;
    }

    // ---------------- ISGSDK: account, pay, web ----------------

    @Override
    public int getUserState() {
        end("getUserState");
        // Answers 0 for every call, as no part is asked for the user state.
        return 0;
    }

    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        // Replaces the callback inside the shared wrapper instead of the wrapper itself, because
        // the channel has held that wrapper since attach time.
        this.userCallBack.setUserCallBack(userCallBack);
    }

    @Override
    public boolean isMethodSupport(String method) {
        // A method counts as supported exactly when the channel finds an open call by that name;
        // callSGMethod dispatches through the same channel.
        return channel.findOpenCall(method) != null;
    }

    @Override
    public Object callSGMethod(String method, Object params, SGGenericCallBack callBack, String channelParams) {
        // The channel's answer is returned as is; the SGGenericCallBack goes along for results the
        // channel reports later.
        return channel.handleOpenCall(method, params, callBack, channelParams);
    }

    @Override
    public void login(Activity activity, String channelParams) {
        channel.login(activity, channelParams);
    }

    @Override
    public void switchAccount(Activity activity, String channelParams) {
        channel.switchAccount(activity, channelParams);
    }

    @Override
    public void bindSGAcount(Activity activity, String tag, String channelParams) {
        // The tag is dropped, so this does exactly what bindAccount does.
        channel.bindAccount(activity, channelParams);
    }

    @Override
    public void bindAccount(Activity activity, String channelParams) {
        channel.bindAccount(activity, channelParams);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        channel.pay(activity, payInfo, payCallBack);
    }

    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String message) {
        channel.exit(activity, exitCallBack, message);
    }

    @Override
    public void logout(Activity activity, String channelParams) {
        channel.logout(activity, channelParams);
    }

    @Override
    public void releaseResource(Activity activity, String channelParams) {
        // Nothing is released; the channel never sees this call.
        end("releaseResource");
    }

    @Override
    public String getChannelId() {
        return channel.getChannelId();
    }

    /**
     * Applies a settings text (the assets file's format, key=value lines) over the settings held
     * in SGInfo.
     */
    @Override
    public void setConfigProperties(String properties) {
        try {
            // Loads over the settings SGInfo already holds. A null text throws
            // NullPointerException from the StringReader constructor, which this catch does not
            // cover.
            SGInfo.load(new StringReader(properties));
        } catch (IOException e) {
            // An IOException is only logged; the caller is not told that the text was not applied.
            SGLog.e("Project: cannot read the config properties", e);
        }
    }

    @Override
    public void setPingServer(String url) {
        end("setPingServer");
    }

    @Override
    public void getSGRealNameInfo(RealNameCallback cb) {
        end("getSGRealNameInfo");
    }

    @Override
    public boolean hasPackedChannel() {
        // True exactly when the channel reports a non-null id.
        return getChannelId() != null;
    }

    @Override
    public void openUserCenter(Activity activity, String params) {
        channel.openUserCenter(activity, params);
    }

    @Override
    public void openWebActivity(Activity activity, String url, String webviewScreenType) {
        channel.openWebActivity(activity, url, webviewScreenType);
    }

    // ---------------- IDataMonitor ----------------

    @Override
    public void addCommonAttribute(String key, String value) {
        // The attribute is dropped, so the monitors that onEvent feeds never receive it.
        end("addCommonAttribute");
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        // Role creation, entering the game and level-up only log; the monitors never hear of them.
        end("onCreateRole");
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        end("onEnterGame");
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        end("onRoleLevelup");
    }

    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String eventCatalog, int eventVal, JSONObject eventBody) {
        // Delivers to each monitor in SDKFactory's list in the order they were added; with an
        // empty list the event is silently lost, and a monitor that throws stops the rest. Of the
        // data events, this is the only one passed on.
        for (SGDataMonitor monitor : SDKFactory.getDataMonitors()) {
            monitor.onEvent(roleInfo, eventId, eventCatalog, eventVal, eventBody);
        }
    }

    @Override
    public void onGameLoadConfig() {
        end("onGameLoadConfig");
    }

    @Override
    public void onGameLoadResource() {
        end("onGameLoadResource");
    }

    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int missionType, int missionLevel, String extJsonParams) {
        end("onMissionBegin");
    }

    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int missionType, int failReason, String extJsonParams) {
        end("onMissionFail");
    }

    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int missionType, int successTime, String extJsonParams) {
        end("onMissionSuccess");
    }

    @Override
    public void onNewUserMission(RoleInfo roleInfo) {
        end("onNewUserMission");
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        // A finished payment is not reported to the monitors.
        end("onPayFinish");
    }

    @Override
    public void onPublicFunCodeUse(RoleInfo roleInfo, String funCode, String funCodeDesc, String levelCode, String batchId) {
        end("onPublicFunCodeUse");
    }

    @Override
    public void onPrivateFunCodeUse(RoleInfo roleInfo, String funCode, String funCodeDesc, String levelCode, String batchId) {
        end("onPrivateFunCodeUse");
    }

    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount, String chargeReason, int leftPieces,
                                         String itemName, int itemCount, String itemsReason) {
        end("onVirtualCurrencyConsume");
    }

    @Override
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int orderAmount, String virtualCurrencyName, int coinNum, String orderNo) {
        end("onVirtualCurrencyPurchase");
    }

    @Override
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int rewardAmount, String virtualCurrencyName, int coinNum,
                                        String rewardChannel, String itemsReason, String itemsCatalog) {
        end("onVirtualCurrencyReward");
    }

    @Override
    public void onOpenAnnouncement() {
        end("onOpenAnnouncement");
    }

    @Override
    public void onCloseAnnouncement() {
        end("onCloseAnnouncement");
    }

    // ---------------- IActivity, IShare, IQuestionnaire, IAnnounce, ISocial ----------------

    @Override
    public void openSGWebActivity(Context context, String url, String title) {
        // The URL goes in the hrefUrl extra and the title in customParams as JSON text, e.g. title
        // Help gives {"title":"Help"}.
        Intent intent = new Intent(context, SGWebActivity.class).putExtra("hrefUrl", url);
        try {
            // A null title makes put remove the key, so customParams becomes {}. On a
            // JSONException the page still opens, only without customParams.
            intent.putExtra("customParams", new JSONObject().put("title", title).toString());
        } catch (org.json.JSONException e) {
            SGLog.e("Project: openSGWebActivity", e);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openSgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // openSgShare and sgShareViaChannel take the same path to channel.share.
        channel.share(activity, shareInfo, shareCallBack);
    }

    @Override
    public void sgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // Only this share call goes through SdkFacade, and it needs no Activity.
        SdkFacade.getInstance().share(shareInfo, shareCallBack);
    }

    @Override
    public void sgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        channel.share(activity, shareInfo, shareCallBack);
    }

    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack) {
        // The questionnaire calls only log; the callback passed here is never called.
        end("initQuestionnaire");
    }

    @Override
    public void openSgQuestionnaire(Activity activity, int activityId, int questionnaireId, String customParams) {
        end("openSgQuestionnaire");
    }

    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String code, String tag, String style) {
        end("refreshQuestionnaire");
    }

    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        end("refreshQuestionnaireByQuestInfo");
    }

    @Override
    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String customParams) {
        // Announcements, invites and both achievement calls go to the channel, while
        // requestChallenge below only logs.
        channel.openAnnounce(activity, announceCallback, customParams);
    }

    @Override
    public void invite(InviteInfo inviteInfo, InviteCallback callback) {
        channel.invite(inviteInfo, callback);
    }

    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
        end("requestChallenge");
    }

    @Override
    public void showAchivement(ShowAchivementCallback callback, String extJsonParams) {
        channel.showAchivement(callback, extJsonParams);
    }

    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
        channel.updateAchivement(achivementInfo, callback);
    }

    // ---------------- ICash (CashService joins here) ----------------

    @Override
    public void createCashOrder(CashInfo cashInfo, KYCCallback kycCallback) {
        // The cash and KYC calls go to static CashService methods and use neither channel nor ads.
        CashService.createCashOrder(cashInfo, kycCallback);
    }

    @Override
    public void createKYCInfo(KYCInfo kycInfo, KYCCallback kycCallback) {
        CashService.createKycInfo(kycInfo, kycCallback);
    }

    @Override
    public void getKYCInfo(KYCFullCallback kycFullCallback) {
        CashService.getKycInfo(kycFullCallback);
    }

    @Override
    public void getPayTypeByCountryCode(Context context, String countryCode, PayTypeCallback payTypeCallback) {
        CashService.getPayTypeByCountryCode(context, countryCode, payTypeCallback);
    }

    @Override
    public void sendCaptcha(String phoneArea, String phone, KYCCallback kycCallback) {
        // CashService takes phone before phoneArea, the reverse of this method's parameter order;
        // keeping the order in step matters, or the area code would be sent as the number.
        CashService.sendCaptcha(phone, phoneArea, kycCallback);
    }

    @Override
    public void updateKYCInfo(String name, String idNumber, File frontImageFile, File backImageFile, KYCCallback kycCallback) {
        // CashService takes idNumber before name, again the reverse of this method's order.
        CashService.updateKycInfo(idNumber, name, frontImageFile, backImageFile, kycCallback);
    }

    // ---------------- ISGAd ----------------

    @Override
    public boolean isAdInit() {
        // Every ISGAd method passes its arguments unchanged to ads, so rules such as loading
        // before showing are the ad layer's.
        return ads.isAdInit();
    }

    @Override
    public void setDevice(List<String> list) {
        ads.setDevice(list);
    }

    @Override
    public void setRewardAdCallback(IAdShowListener callback) {
        ads.setRewardAdCallback(callback);
    }

    @Override
    public void setIntersitalAdCallback(IAdShowListener callback) {
        ads.setIntersitalAdCallback(callback);
    }

    @Override
    public void setBannerAdCallback(IAdShowListener callback) {
        ads.setBannerAdCallback(callback);
    }

    @Override
    public void loadRewardAd(Context activity, String adId) {
        ads.loadRewardAd(activity, adId);
    }

    @Override
    public void loadRewardAd(Context activity, String adId, IAdLoadListener callback) {
        ads.loadRewardAd(activity, adId, callback);
    }

    @Override
    public void loadIntersitalAd(Context activity, String adId) {
        ads.loadIntersitalAd(activity, adId);
    }

    @Override
    public void loadBannerAd(Activity activity, String adId) {
        ads.loadBannerAd(activity, adId);
    }

    @Override
    public boolean isIntersitalAdReady(Object... args) {
        // The varargs array is passed on as the same array.
        return ads.isIntersitalAdReady(args);
    }

    @Override
    public boolean isBannerAdReady(Object... args) {
        return ads.isBannerAdReady(args);
    }

    @Override
    public boolean isRewardAdReady(Object... args) {
        return ads.isRewardAdReady(args);
    }

    @Override
    public void showRewardAd(Context activity, String adId) {
        ads.showRewardAd(activity, adId);
    }

    @Override
    public void showIntersitalAd(String adId) {
        ads.showIntersitalAd(adId);
    }

    @Override
    public void showIntersitalAd(Context activity, String adId) {
        ads.showIntersitalAd(activity, adId);
    }

    @Override
    public void showBannerAd(Activity activity, String adId, int gravity, ViewGroup adContainer) {
        ads.showBannerAd(activity, adId, gravity, adContainer);
    }

    @Override
    public void hideBanner(String adId) {
        ads.hideBanner(adId);
    }

    @Override
    public void hideBanner(Activity activity, String adId) {
        ads.hideBanner(activity, adId);
    }
}
