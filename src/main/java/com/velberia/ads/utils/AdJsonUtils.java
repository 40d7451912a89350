/*
 * Turns the two server ad responses into stored settings. parseAdConfigJson reads per-format
 * intervals from "result.adConfig" and writes them to AdStorageMgr. parseAdconfigInfo builds an
 * AdconfigInfo from "result.adSourceConfigData", copying each format's source, account map and
 * ad-id map through the private helpers, and pushes each section into AdConfig as it is parsed.
 * Both treat an empty body or the literal "Disconnet" as a failure before any JSON parsing, and
 * both stop when the server's "code" is not 0.
 */
package com.velberia.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.inner.AdConfig;
import com.welrevio.client.api.utils.SGLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonUtils {


    private static final String TAG = "AdJsonUtils";
    /**
     * 解析广告配置信息
     * @param json 广告配置 json字符串
     */
    public static void parseAdConfigJson(Context context, String json) {
        // Empty or null input is rejected before parsing, so new JSONObject never sees it and
        // nothing is stored.
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "parseAdConfigJson: can ad config is null,please check the server");
            return;
        }
        if ("Disconnet".equals(json)) {
            Log.e(TAG, "parseAdConfigJson: No network,can not get ad config");
            return;
        }
        try {

            JSONObject baseObject = new JSONObject(json);
            // getInt throws if "code" is missing; that falls to the JSONException handler below
            // and leaves storage unchanged.
            int code = baseObject.getInt("code");
            //配置获取失败
            if ( code != 0) {
                Log.e(TAG, "parseAdConfigJson: can not get the ad config,the reason" +code);
                return;
            }
            JSONObject result = baseObject.getJSONObject("result");
            //保存异常消息
            String msg = result.getString("errorMessage");
            AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_ERROR_MSG, msg);

            JSONObject adConfig = result.getJSONObject("adConfig");
            // In each of the three sections key "1" goes to the *_NEXT_INTERVAL key and "2" to the
            // *_FAILED_INTERVAL key; a missing section or key leaves the previously stored value
            // in place. Values arrive as strings and are parsed to long, so "9" is stored as 9.
            if (adConfig.has("screen")) {
                JSONObject screenObject = adConfig.getJSONObject("screen");
                if (screenObject.has("1")) {
                    String time = screenObject.getString("1");
                    // Long.parseLong throws NumberFormatException on a non-numeric string, caught
                    // by the generic handler below; values written before that point stay stored,
                    // so a bad screen "2" still leaves screen "1" saved but skips excitation and
                    // banner.
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_INTERSITAL_NEXT_INTERVAL, Long.parseLong(time));
                }
                if (screenObject.has("2")) {
                    String time = screenObject.getString("2");
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_INTERSITAL_FAILED_INTERVAL, Long.parseLong(time));
                }
            }

            if (adConfig.has("excitation")) {
                JSONObject excitationObject = adConfig.getJSONObject("excitation");
                if (excitationObject.has("1")) {
                    String time = excitationObject.getString("1");
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_REWARD_NEXT_INTERVAL, Long.parseLong(time));
                }
                if (excitationObject.has("2")) {
                    String time = excitationObject.getString("2");
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_REWARD_FAILED_INTERVAL, Long.parseLong(time));
                }
            }

            if (adConfig.has("banner")) {
                JSONObject bannerObject = adConfig.getJSONObject("banner");
                if (bannerObject.has("1")) {
                    String time = bannerObject.getString("1");
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_BANNER_NEXT_INTERVAL, Long.parseLong(time));
                }
                if (bannerObject.has("2")) {
                    String time = bannerObject.getString("2");
                    AdStorageMgr.setAdmobAdConfig(context, AdStorageMgr.AD_KEY_BANNER_FAILED_INTERVAL, Long.parseLong(time));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
        }

    }


    /**
     * 解析广告平台配置信息
     */
    public static AdconfigInfo parseAdconfigInfo(Context context, String jsonString) {
        // The result carries its status in code: -1 for an empty body or any exception, -200 for
        // the "Disconnet" body, otherwise the server's own code.
        AdconfigInfo adconfigInfo = new AdconfigInfo();
        if (TextUtils.isEmpty(jsonString)) {
            adconfigInfo.setCode(-1);
            SGLog.e("The adconfig info result is empty,please check server");
            return adconfigInfo;
        }

        if ("Disconnet".equals(jsonString)) {
            adconfigInfo.setCode(-200);
            SGLog.e("Please check the network!");
            return adconfigInfo;
        }


        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int code = jsonObject.getInt("code");
            adconfigInfo.setCode(code);

            // A non-zero server code returns at once with only the code set, so no section is
            // parsed and AdConfig is left untouched.
            if (code != 0){
                return adconfigInfo;
            }

            JSONObject result = jsonObject.getJSONObject("result");

            // Without adSourceConfigData the method returns code 0 with no sections and skips
            // AdConfig.setAdConfigInfo.
            if (result.has("adSourceConfigData")) {
                JSONObject adSourceConfigData = result.getJSONObject("adSourceConfigData");

                //banner
                if (adSourceConfigData.has("banner")) {
                    JSONObject bannerObject = adSourceConfigData.getJSONObject("banner");
                    AdconfigInfo.BannerBean bannerBean = new AdconfigInfo.BannerBean();
                    //banner的source
                    String bannerSource = getSource(bannerObject);
                    // Only banner guards its source: an empty or absent source leaves the bean's
                    // default, whereas excitation and screen set whatever getSource returns, null
                    // included.
                    if (!TextUtils.isEmpty(bannerSource)){
                        bannerBean.setSource(bannerSource);
                    }
                    AdconfigInfo.AccountBean bannerAccountBean = getAccountBean(bannerObject);
                    bannerBean.setAccount(bannerAccountBean);

                    AdconfigInfo.AdIdConfigBean bannerAdIdConfig = getAdIdConfigBean(bannerObject);
                    bannerBean.setAdIdConfig(bannerAdIdConfig);

                    //保存到广告实体类中
                    adconfigInfo.setBanner(bannerBean);
                    //保存到广告配置中
                    AdConfig.setBannerAdInfo(context, bannerBean);
                }

                //excitation
                if (adSourceConfigData.has("excitation")) {
                    JSONObject excitation = adSourceConfigData.getJSONObject("excitation");
                    AdconfigInfo.ExcitationBean excitationBean = new AdconfigInfo.ExcitationBean();
                    //Excitation的source
                    excitationBean.setSource(getSource(excitation));
                    AdconfigInfo.AccountBean accountBean = getAccountBean(excitation);
                    excitationBean.setAccount(accountBean);
                    AdconfigInfo.AdIdConfigBean adIdConfigBean = getAdIdConfigBean(excitation);
                    excitationBean.setAdIdConfig(adIdConfigBean);

                    //保存到广告实体类中
                    adconfigInfo.setExcitation(excitationBean);
                    //保存到广告配置类中
                    AdConfig.setRewardAdConfigInfo(context, excitationBean);
                }

                //screen
                if (adSourceConfigData.has("screen")) {
                    JSONObject screen = adSourceConfigData.getJSONObject("screen");
                    AdconfigInfo.ScreenBean screenBean = new AdconfigInfo.ScreenBean();
                    //screen的source
                    screenBean.setSource(getSource(screen));
                    AdconfigInfo.AccountBean accountBean = getAccountBean(screen);
                    screenBean.setAccount(accountBean);
                    AdconfigInfo.AdIdConfigBean adIdConfigBean = getAdIdConfigBean(screen);
                    screenBean.setAdIdConfig(adIdConfigBean);

                    //保存到广告实体类中
                    adconfigInfo.setScreen(screenBean);

                    //保存到广告实体配置类中
                    AdConfig.setInterstitialAdConfigInfo(context, screenBean);
                }
                // Called once after the three sections, with the same aggregate object the caller
                // receives.
                AdConfig.setAdConfigInfo(context, adconfigInfo);
            }
            return adconfigInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; a code already set to 0 above is overwritten with -1,
        // while any sections set before the failure remain on the object.
        adconfigInfo.setCode(-1);
        return adconfigInfo;
    }

    private static String getJson() {
        return "{\"code\":0,\"result\":{\"adConfig\":{\"banner\":{\"1\":\"0\",\"2\":\"9\"},\"excitation\":{\"1\":\"0\",\"2\":\"9\"},\"screen\":{\"1\":\"0\",\"2\":\"9\"}},\"appId\":1037,\"errorMessage\":\"Ads is not ready now\"}}";
    }

    /**
     * 解析account对象
     */
    private static AdconfigInfo.AccountBean getAccountBean(JSONObject banner) throws JSONException {
        // Copies every key of the "account" object into the bean as string pairs; an absent
        // "account" yields an empty bean rather than null.
        AdconfigInfo.AccountBean accountBean = new AdconfigInfo.AccountBean();
        if (banner.has("account")) {
            JSONObject bannerAccount = banner.getJSONObject("account");
            Iterator<String> accountIterator = bannerAccount.keys();
            while (accountIterator != null && accountIterator.hasNext()) {
                String arg = accountIterator.next();
                String id = bannerAccount.getString(arg);
                accountBean.put(arg, id);
            }
        }
        return accountBean;
    }


    /**
     * 解析adIdConfig对象
     */
    private static AdconfigInfo.AdIdConfigBean getAdIdConfigBean(JSONObject banner) throws JSONException {
        // Same copy as getAccountBean, for the "adIdConfig" object; an absent object gives an
        // empty bean.
        AdconfigInfo.AdIdConfigBean adIdConfigBean = new AdconfigInfo.AdIdConfigBean();
        if (banner.has("adIdConfig")) {
            JSONObject bannerAdIdConfig = banner.getJSONObject("adIdConfig");
            Iterator<String> adIdConfigIterator = bannerAdIdConfig.keys();
            while (adIdConfigIterator != null && adIdConfigIterator.hasNext()) {
                String arg = adIdConfigIterator.next();
                String id = bannerAdIdConfig.getString(arg);
                adIdConfigBean.put(arg, id);
            }
        }
        return adIdConfigBean;
    }

    /**
     * 返回source字符串，没有时返回null
     */
    private static String getSource(JSONObject banner) throws JSONException {
        // The has check returns null for a missing key instead of letting getString throw.
        if (banner.has("source")) {
            return banner.getString("source");
        }
        return null;
    }
}
