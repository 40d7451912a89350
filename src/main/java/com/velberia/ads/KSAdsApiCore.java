/*
 * Serves the KSAdsApi entry points by delegating each one, after the isKsAdsOpened gate, to the
 * KSBannerAd, KSInterstitialAd or KSRewardAd object. Readiness checks also report events through
 * AdDataReportManager. Host callbacks are wrapped in AdShowListenerWrapper, which logs each event,
 * toasts when SGInfo.isDebug is true and starts log capture through UploadLogManager on failures.
 * initAdid(Activity) must run first for toasts to appear and for capture to get an activity,
 * because it stores the values they read; it also uploads logs left in the cache. Lifecycle calls
 * reach FbAudienceApi and IronSourceApi, and onDestroy also stops the upload manager.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velberia.ads.inner.AdConfig;
import com.velberia.ads.inner.AdManager;
import com.velberia.ads.inner.BannerConfig;
import com.velberia.ads.inner.InterstialConfig;
import com.velberia.ads.inner.RewardConfig;
import com.velberia.ads.report.AdDataReportManager;
import com.velberia.ads.report.AdEvents.AdType;
import com.fenredor.common.log.upload.UploadLogManager;
import com.welrevio.client.api.ISGAd;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.KSAdsApi;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class KSAdsApiCore extends KSAdsApi {


    /**
     * Copied from SGInfo.isDebug by initAdid(Activity); until then it is false, so showToast only
     * logs.
     */
    private boolean isDebug = false;
    /**
     * Set only by initAdid(Activity). showToast needs it non-null to show a toast, and reportLog
     * hands it to UploadLogManager.start.
     */
    private Activity activity = null;
    /**
     * The raw reward callback stored by setRewardAdCallback. The two-argument loadRewardAd reads
     * it to pass on load results, bypassing the wrapper.
     */
    private IAdShowListener adShowListener = null;

    /**
     * Passed as the second argument to the log capture call in reportLog.
     */
    private int runTime = 5;
    private final int FAILED_TIMES = 5;
    /**
     * Labels passed to AdShowListenerWrapper; each becomes the first part of that wrapper's log
     * and toast lines.
     */
    private String BANNER_TYPE = "BannerAd";
    private String INTERSTITIAL_TYPE = "IntersitalAd";
    private String REWARD_TYPE = "RewardAd";


    /**
     * Logs and returns true on every call, so each guard in this class lets the call through.
     */
    private boolean isKsAdsOpened(){
        SGLog.d("SG Ads is opened");
        return true;
    }




    /**
     * Runs on a new thread because it lists files on disk. It looks for *.log files in the cache's
     * welrevio folder. Only files[0] is passed on per call, and File.listFiles gives no order
     * guarantee, so which file goes first is unspecified.
     */
    private void reportLastTimesLog(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks in the welrevio folder under the cache dir; if that folder does not exist,
                // nothing is logged or uploaded.
                File dir = new File(context.getCacheDir() + File.separator + "welrevio");
                if (dir.exists()){
                    File[] files = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".log")){
                                return true;
                            }
                            return false;
                        }
                    });
                    // With three matching files, the log line reports 3 but only one upload
                    // starts.
                    if (files.length > 0){
                        SGLog.i("KSAdsApiCore--->reportLastTimesLog--->缓存中存在" + files.length + "个未上传的文件需要上传日志");
                        UploadLogManager.getInstance().uploadLogFile(files[0].getAbsolutePath());
                    }
                }
            }
        }).start();

    }

    /**
     * A code equal to ISGAd.AD_LOAD_ERROR is only logged. Any other code starts a capture for
     * runTime (5) through UploadLogManager, and the result of that capture is only logged; m names
     * the event in the log line.
     */
    private void reportLog(int code,String m){
        if (code != ISGAd.AD_LOAD_ERROR){
            SGLog.i("KSAdsApiCore--->开始抓取日志--->" + m);
            UploadLogManager.getInstance().start(activity, this.runTime, new UploadLogManager.UploadListener() {
                @Override
                public void onUploadResult(String msg) {
                    SGLog.i("KSAdsApiCore--->loadBannerAd--->UpLoadLogManger::" + msg);
                }
            });
        }else{
            SGLog.i("KSAdsApiCore--->报错为--->" + code + ",不进行上报");
        }

    }

    @Override
    public void hideBanner(String unitId) {
        if (!isKsAdsOpened()){
            return;
        }
        KSBannerAd.getInstance().hideBanner(unitId);
    }

    @Override
    public void initAdid(Context context) {
        if (!isKsAdsOpened()){
            return;
        }
        AdManager.initAdInfoConfig(context);
    }

    /**
     * args[0] must be a String unit ID. Empty args throws ArrayIndexOutOfBoundsException, and a
     * non-String throws ClassCastException.
     */
    @Override
    public boolean isBannerAdReady(Object... args) {
        boolean isBannerAdReady = false;
        String showPoint = (String) args[0];
        // The show point is mapped to a unit ID only for reporting; the readiness query itself
        // uses the show point.
        String finalUnitId = BannerConfig.getUnitId(showPoint);
        if (!isKsAdsOpened()){
            isBannerAdReady =  false;
        }else{
            isBannerAdReady =  KSBannerAd.getInstance().isReady(showPoint);
        }

        // 0 表示横幅广告
        AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD,finalUnitId,"AdrReadysdk");
        if (isBannerAdReady){
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD,finalUnitId,"AdReadytsdk");
        }else{
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.BANNER_AD,finalUnitId,"AdReadyfsdk");
        }
        return isBannerAdReady;
    }

    /**
     * Same flow and same args[0] requirement as isBannerAdReady, using InterstialConfig for the
     * unit ID and KSInterstitialAd for readiness.
     */
    @Override
    public boolean isIntersitalAdReady(Object... args) {
        boolean isIntersital = false;
        String showPoint = (String) args[0];
        String finalUnitId = InterstialConfig.getUnitId(showPoint);
        if (!isKsAdsOpened()){
            isIntersital = false;
        }else{
            isIntersital = KSInterstitialAd.getInstance().isReady(showPoint);
        }
        // 2 表示插屏广告
        AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD,finalUnitId,"AdrReadysdk");
        if (isIntersital){
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD,finalUnitId,"AdReadytsdk");
        }else{
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.INTERSTITIAL_AD,finalUnitId,"AdReadyfsdk");
        }
        return isIntersital;
    }

    /**
     * Same flow as isBannerAdReady, using RewardConfig and KSRewardAd.
     */
    @Override
    public boolean isRewardAdReady(Object... args) {
        boolean isRewardAdReady = false;
        String showPoint = (String) args[0];
        String finalUnitId = RewardConfig.getUnitId(showPoint);
        if (!isKsAdsOpened()){
            isRewardAdReady = false;
        }else{
            isRewardAdReady = KSRewardAd.getInstance().isReady(showPoint);
        }
        // 1 表示激励广告
        AdDataReportManager.getInstance().reportAdOtherEvent(AdType.REWARD_AD,finalUnitId,"AdrReadysdk");
        if (isRewardAdReady){
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.REWARD_AD,finalUnitId,"AdReadytsdk");
        }else{
            AdDataReportManager.getInstance().reportAdOtherEvent(AdType.REWARD_AD,finalUnitId,"AdReadyfsdk");
        }

        return isRewardAdReady;
    }

    @Override
    public void loadBannerAd(Activity activity ,String unitId) {
        if (!isKsAdsOpened()){
            return;
        }
        KSBannerAd.getInstance().loadAd(activity,unitId);
    }

    @Override
    public void loadIntersitalAd(Context context,String unitId) {
        if (!isKsAdsOpened()){
            return;
        }
        KSInterstitialAd.getInstance().loadAd(context,unitId);
    }

    @Override
    public void loadRewardAd(Context context, String unitId, IAdLoadListener listener) {
        if (!isKsAdsOpened()){
            return;
        }
        // The caller's listener goes straight to KSRewardAd with no toast or log capture; the
        // two-argument overload below adds those.
        KSRewardAd.getInstance().loadAd(context,unitId,listener);
    }

    @Override
    public void onDestroy() {
        if (!isKsAdsOpened()){
            return;
        }
        // Both networks are torn down whatever AdConfig says, unlike in onPause and onResume, and
        // any running log capture is stopped.
        FbAudienceApi.getInstance().onDestroy();
        IronSourceApi.getInstance().onDestroy();
        UploadLogManager.getInstance().stop();
    }

    @Override
    public void onPause(Activity activity) {
        if (!isKsAdsOpened()){
            return;
        }
        // IronSource gets pause and resume only when AdConfig selects it.
        if (AdConfig.isIronSource()){
            IronSourceApi.getInstance().onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!isKsAdsOpened()){
            return;
        }
        if (AdConfig.isIronSource()){
            IronSourceApi.getInstance().onResume(activity);
        }
    }



    @Override
    public void setBannerAdCallback(IAdShowListener adShowListener) {
        if (!isKsAdsOpened()){
            return;
        }
        // The wrapper adds logging, debug toasts and log capture on load or show failure, then
        // forwards to adShowListener; a null listener still gets the logging.
        KSBannerAd.getInstance().setBannerCallback(new AdShowListenerWrapper(BANNER_TYPE,adShowListener));
    }

    @Override
    public void setDevice(List<String> deviceIds) {
        if (!isKsAdsOpened()){
            return;
        }
    }

    @Override
    public void setIntersitalAdCallback(IAdShowListener adShowListener) {
        if (!isKsAdsOpened()){
            return;
        }
        KSInterstitialAd.getInstance().setInterstitialAdCallback(new AdShowListenerWrapper(INTERSTITIAL_TYPE,adShowListener));
    }

    @Override
    public void setRewardAdCallback(IAdShowListener adShowListener) {
        if (!isKsAdsOpened()){
            return;
        }
        // Stored unwrapped for the two-argument loadRewardAd, while KSRewardAd gets the wrapped
        // copy. As a result, that overload's load events reach the host directly, not through the
        // wrapper.
        this.adShowListener = adShowListener;
        KSRewardAd.getInstance().setRewardCallback(new AdShowListenerWrapper(REWARD_TYPE,adShowListener));
    }

    @Override
    public void showBannerAd(Activity activity, String unitId, int position,  ViewGroup viewGroup) {
        if (!isKsAdsOpened()){
            return;
        }
        KSBannerAd.getInstance().showAd(activity,unitId,position,viewGroup);
    }

    @Override
    public void showIntersitalAd(String unitId) {
        if (!isKsAdsOpened()){
            return;
        }
        KSInterstitialAd.getInstance().showAd(unitId);
    }

    @Override
    public void showRewardAd(Context context,String unitId ) {
        if (!isKsAdsOpened()){
            return;
        }

        KSRewardAd.getInstance().showAd(context,unitId);
    }

    void showToast(String... params){
        // Always logs. For example, showToast("RewardAd","onAdClosed","u1","x") logs
        // KSAdsApiCore--->RewardAd--->onAdClosed--->u1--->x.
        SGLog.i("KSAdsApiCore--->" + TextUtils.join("--->",params));
        if (isDebug && activity != null) {
            com.fenredor.common.ui.ToastUtils.showShort(activity,TextUtils.join("--->",params));
        }
    }

    @Override
    public void hideBanner(Activity activity, String unitId) {
        // The activity argument is not used.
        hideBanner(unitId);
    }

    /**
     * The debug flag and activity are stored first, because showToast and reportLog read them. The
     * upload of leftover logs starts even when the ads check fails.
     */
    @Override
    public void initAdid(Activity activity) {
        isDebug = SGInfo.isDebug();
        this.activity = activity;
        if (isKsAdsOpened()){
            AdManager.initAdInfoConfig(activity);
        }
        reportLastTimesLog(activity);
    }

    @Override
    public void loadRewardAd(final Context context, final String unitId) {
        if (!isKsAdsOpened()){
            return;
        }
        // Adapts KSRewardAd's load events to the stored reward callback. On failure it logs,
        // toasts and starts log capture unless the code is ISGAd.AD_LOAD_ERROR, then calls
        // onAdLoadFailed(unitId, errorMessage, errorCode, "onAdFailedToLoad"). On success it calls
        // onAdLoaded(unitId, msg). With no callback set, only the logging happens.
        KSRewardAd.getInstance().loadAd(context,unitId,new IAdLoadListener() {

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMessage) {
                showToast("loadRewardAd","onAdFailedToLoad","错误码：" + errorCode,errorMessage);
                reportLog(errorCode,"onAdLoadFailed");
                if (adShowListener != null){
                    adShowListener.onAdLoadFailed(unitId,errorMessage,errorCode,"onAdFailedToLoad");
                }
            }

            @Override
            public void onAdLoaded(String msg) {
                showToast("loadRewardAd","onAdLoaded",msg);
                if (adShowListener != null){
                    adShowListener.onAdLoaded(unitId,msg);
                }
            }
        });
    }

    @Override
    public void showIntersitalAd(Context context, String unitId) {
        // The context argument is not used.
        showIntersitalAd(unitId);
    }

    @Override
    public boolean isAdInit() {
        return false;
    }

    /**
     * An inner, non-static class, so its callbacks can reach showToast and reportLog on the
     * enclosing object. Each callback logs with adType, then forwards to iAdShowListener when that
     * listener is non-null.
     */
    class AdShowListenerWrapper implements IAdShowListener {
        private IAdShowListener iAdShowListener = null;
        private String adType = null;


        public AdShowListenerWrapper(String type,IAdShowListener iAdShowListener) {
            this.iAdShowListener = iAdShowListener;
            this.adType = type;
        }

        @Override
        public void onAdClicked(String s, String s1) {
            showToast(adType,"onAdClicked");
            if (iAdShowListener != null)
            iAdShowListener.onAdClicked(s,s1);
        }

        @Override
        public void onAdClosed(String s, String s1) {
            showToast(adType,"onAdClosed",s,s1);
            if (iAdShowListener != null)
                iAdShowListener.onAdClosed(s,s1);
        }

        @Override
        public void onAdHadRewared(String s, String s1, String s2) {
            // Only the reward string s2 appears in the log line.
            showToast(adType,"onAdHadRewared",s2);
            if (iAdShowListener != null)
                iAdShowListener.onAdHadRewared(s,s1,s2);
        }

        @Override
        public void onAdLeftApplication(String s, String s1) {
            showToast(adType,"onAdLeftApplication");
            if (iAdShowListener != null)
                iAdShowListener.onAdLeftApplication(s,s1);
        }

        @Override
        public void onAdLoadFailed(String s, String s1, int i,
                String s2) {
            showToast(adType,"onAdLoadFailed","错误码：" + i);
            // Capture runs before the host is told, and is skipped when i equals
            // ISGAd.AD_LOAD_ERROR.
            reportLog(i,"onAdLoadFailed");
            if (iAdShowListener != null)
                iAdShowListener.onAdLoadFailed(s,s1,i,s2);
        }

        @Override
        public void onAdLoaded(String s, String s1) {
            showToast(adType,"onAdLoaded");
            if (iAdShowListener != null)
                iAdShowListener.onAdLoaded(s,s1);
        }

        @Override
        public void onAdShowFailed(String s, String s1, String s2) {
            showToast(adType,"onAdShowFailed",s,s2);
            if (iAdShowListener != null)
                iAdShowListener.onAdShowFailed(s,s1,s2);
            // Uses the fixed code 0 rather than a code from the event, and runs after the host is
            // told.
            reportLog(0,"onAdShowFailed");
        }

        @Override
        public void onAdShown(String s, String s1) {
            showToast(adType,"onAdShown",s,s1);
            if (iAdShowListener != null)
                iAdShowListener.onAdShown(s,s1);
        }
    }
}
