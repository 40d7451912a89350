package com.welrevio.client.api.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The SDK's settings and the signed-in user's ids, held statically. ProjectManager loads the
 * settings from the assets file welrevio_config.properties; WELREVIO.setConfigProperties applies
 * a text in the same format over them. The app's package, version and screen come from the
 * context given to init.
 */
public class SGInfo {

    private static final Properties values = new Properties();
    private static Context context;
    private static String authToken;
    private static String cpUid;
    private static String longUid;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Reads key=value lines (java.util.Properties format) over the settings held so far.
     */
    public static void load(Reader reader) throws IOException {
        Properties read = new Properties();
        read.load(reader);
        values.putAll(read);
    }

    public static String getValue(String key) {
        return values.getProperty(key);
    }

    /**
     * The setting, or def when it is missing or empty.
     */
    public static String getValue(String key, String def) {
        String value = values.getProperty(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static boolean isDebug() {
        return Boolean.parseBoolean(getValue("debugMode"));
    }

    /**
     * The SDK server's base URL, ending in "/".
     */
    public static String getSgSafeApi() {
        return getValue("SgSafeApi");
    }

    public static String getSGAppId() {
        return getValue("SgAppId");
    }

    public static String getChannelCode() {
        return getValue("SgChannelCode");
    }

    /**
     * The package's channel id; several are separated by ';' or ','.
     */
    public static String getChannelId() {
        return getValue("SgChannelId");
    }

    public static String getSGPlanId() {
        return getValue("SgPlanId");
    }

    public static String getSGDataUrl() {
        return getValue("SgDataUrl");
    }

    public static String getSGBuildNumber() {
        return getValue("SgBuildNumber");
    }

    /**
     * Comma list of the profile fields asked from the social channels.
     */
    public static String getSgSocialInfo() {
        return getValue("SgSocialInfo");
    }

    public static String getSgFriendInfo() {
        return getValue("SgFriendInfo");
    }

    public static boolean isNeedFacebookFriendsInfo() {
        return Boolean.parseBoolean(getValue("SgNeedFacebookFriendsInfo"));
    }

    public static String getGoogleServerClientId() {
        return getValue("SgGoogleServerClientId");
    }

    public static boolean isMustPermission() {
        return Boolean.parseBoolean(getValue("SgMustPermission"));
    }

    public static String getSGDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getAppVersion() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? null : packageInfo.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            SGLog.e("SGInfo: no package info", e);
            return null;
        }
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static String getCpUid() {
        return cpUid;
    }

    public static void setCpUid(String uid) {
        cpUid = uid;
    }

    public static String getLongUid() {
        return longUid;
    }

    public static void setLongUid(String uid) {
        longUid = uid;
    }
}
