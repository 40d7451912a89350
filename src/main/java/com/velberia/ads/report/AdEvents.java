/*
 * Holds the string and int constants that the reporting code shares. AdEventID and AdEventDesc
 * give the onEvent id and description for each ad type. AdEventAction values go into the body's
 * adaction field and are compared to decide when sessions end. AdType codes are the keys of the
 * per-type session map, and the top-level strings are failure-reason texts.
 */
package com.velberia.ads.report;

public interface AdEvents {

    /**
     * Event ids passed to WELREVIO.onEvent, one per ad type.
     */
    interface AdEventID {
        String AD_BANNER = "sdkbanner";
        String AD_INTERSTITIAL = "sdkis";
        String AD_REWARD = "sdkreward";
    }

    /**
     * Human-readable descriptions, passed to onEvent next to the matching AdEventID for the same
     * ad type.
     */
    interface AdEventDesc {
        String AD_DESC_BANNER = "banner";
        String AD_DESC_INTERSTITIAL = "插屏";
        String AD_DESC_REWARD = "激励视频";
    }

    /**
     * The reporting code compares close, appleftsdk, ShowSuccessSdk, ShowFail and receivedloadf by
     * exact, case-sensitive string equality to end sessions, so changing those values changes when
     * sessions reset.
     */
    interface AdEventAction {
        String AD_LOADSDK = "loadsdk";
        String AD_SHOWSDK = "ShowSdk";
        String AD_CLOSE = "close";
        String AD_CLICK = "click";
        String AD_SHOWSUCCESS_SDK = "ShowSuccessSdk";
        String AD_SHOW_FAIL = "ShowFail";
        String APP_LEFT_SDK = "appleftsdk";
        String AD_RECEIVED_LOAD = "receivedload";
        String AD_RECEIVED_LOADF = "receivedloadf";
        String AD_READY_SDK = "AdrReadysdk";
        String AD_READY_TRUE_SDK = "AdReadytsdk";
        String AD_READY_FALSE_SDK = "AdReadyfsdk";
        String AD_LOADFAILED_SDK = "LoadFailedsdk";
        String AD_LOADED_SDK = "Loadedsdk";
        String AD_RECEIVED_REQUEST = "ReceivedRrequest";
    }

    interface AdType {
        int BANNER_AD = 0;
        int REWARD_AD = 1;
        int INTERSTITIAL_AD = 2;
    }

    String SHOW_REWARD_ERROR = "展示激励广告失败";
    String LOAD_BANNER_ERROR = "加载banner广告失败";
    String LOAD_REWARD_ERROR = "加载激励广告失败";
    String LOAD_INTERSTITIAL_ERROR = "加载插屏广告失败";
    String RETRY_LOAD_BANNER_ERROR = "重试加载banner广告失败";
    String RETRY_LOAD_REWARD_ERROR = "重试加载激励广告失败";
    String RETRY_LOAD_INTERSTITIAL_ERROR = "重试加载插屏广告失败";
    String GET_UNITID_ERROR = "获取广告单元ID出错";
}
