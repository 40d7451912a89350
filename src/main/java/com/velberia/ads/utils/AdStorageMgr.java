/*
 * Keeps ad timing values and the last server error message under one preferences file name,
 * KS_ADMOBE_FILE. Longs are read straight from SharedPreferences in private mode, while every
 * write and the message read go through SharedPrefsCache under the same file name.
 */
package com.velberia.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.SharedPrefsCache;

/**
 * 广告缓存控制
 */
public class AdStorageMgr {

    private static final String KS_ADMOBE_FILE = "ks_ad_admob_file";
    public static final String AD_KEY_ERROR_MSG = "ad_error_msg";
    public static final String AD_KEY_INTERSITAL_NEXT_INTERVAL = "ad_interisital_success_intervar";
    public static final String AD_KEY_INTERSITAL_FAILED_INTERVAL = "ad_interisital_failed_intervar";
    public static final String AD_KEY_REWARD_NEXT_INTERVAL = "ad_reward_success_intervar";
    public static final String AD_KEY_REWARD_FAILED_INTERVAL = "ad_reward_failed_intervar";
    public static final String AD_KEY_BANNER_NEXT_INTERVAL = "ad_banner_success_intervar";
    public static final String AD_KEY_BANNER_FAILED_INTERVAL = "ad_banner_failed_intervar";


    public static final String AD_KEY_INTERSITIAL_TIME = "ad_interisital_req_time";
    public static final String AD_KEY_REWARD_TIME = "ad_reward_req_time";
    public static final String AD_KEY_BANNER_TIME = "ad_banner_req_time";



    /**
     * Returns 0 when the key has never been stored.
     */
    public static long getAdmobAdConfig(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(KS_ADMOBE_FILE, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static String getAdmobAdConfigMsg(Context context) {
        SharedPrefsCache sp = SharedPrefsCache.getInstance(context, KS_ADMOBE_FILE);
        // Falls back to an empty string when no message has been stored; the cast expects the
        // cached value to be a String.
        return (String) sp.get(AD_KEY_ERROR_MSG, "");
    }

    /**
     * Same read as getAdmobAdConfig but with a default of 60 instead of 0 for an absent key.
     */
    public static long getAdmobAdConfigServer(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(KS_ADMOBE_FILE, Context.MODE_PRIVATE);
        return sp.getLong(key, 60);
    }

    /**
     * The long and String overloads share the file; the key decides which typed getter reads the
     * value back.
     */
    public static void setAdmobAdConfig(Context context, String key, long time) {
        SharedPrefsCache sp = SharedPrefsCache.getInstance(context, KS_ADMOBE_FILE);
        sp.put(key, time);
    }

    public static void setAdmobAdConfig(Context context, String key, String value) {
        SharedPrefsCache sp = SharedPrefsCache.getInstance(context, KS_ADMOBE_FILE);
        sp.put(key, value);
    }

}
