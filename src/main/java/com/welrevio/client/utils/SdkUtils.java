/*
 * Static helpers for an Android SDK. They fetch and cache the advertising id, validate login and
 * registration input into localized error messages, build and sign request parameters, check URL
 * hosts, parse query strings, check network and installed apps, and read manifest meta-data. For
 * the advertising id, initAdvertiseId starts a background fetch unless an id is already cached,
 * and fetchAdvertiseId stores the id and a done flag in LoginPrefs. getAdvertiseId reads that
 * cache and uses the done flag to choose between a NetWorkMgr request and a direct fetch. Apart
 * from the log tag, all state lives in LoginPrefs and SGInfo.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import sdk.facade.SdkFacade;
import app.login.LoginStateManager;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;
import app.util.common.LogUtils;
import app.util.common.PackageUtils;
import app.base.ui.res.SdkResourceHelper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welrevio.client.api.utils.SGInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint is silenced because getLocaleTag changes case with the default locale.
 */
@android.annotation.SuppressLint("DefaultLocale")
public class SdkUtils {

    /**
     * Used as the message prefix and as the Log tag for meta-data errors; logDebug ignores the tag
     * it is given.
     */
    private static String SDK_TAG = "SGHwUtil";

    /**
     * Makes a blocking call to the Play services ad-id client, and that client rejects calls from
     * the main thread with IllegalStateException, which is caught here. It returns the id, or null
     * when the call fails.
     */
    private static String fetchAdvertiseId(final Context context) {
        String advertiseId = null;
        LogUtils.debug(SDK_TAG + " getAdvertiseAsy...");
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (idInfo != null) {
                advertiseId = idInfo.getId();
                // Stored under the key that getSavedAdvertiseId reads, so later callers get the
                // cached id.
                LoginPrefs.setAndroidId(context, advertiseId);
            }
            LogUtils.debug(SDK_TAG + " setGetAdidDone...ok...");
            LoginPrefs.setAdIdDone(context, true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e1) {
            e1.printStackTrace();
        } catch (GooglePlayServicesRepairableException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        } catch (IllegalStateException e4) {
            e4.printStackTrace();
        } finally {
            LogUtils.debug(SDK_TAG + " setGetAdidDone...");
            LoginPrefs.setAdIdDone(context, true);
        }
        return advertiseId;
    }

    /**
     * Returns the id cached by fetchAdvertiseId or by the NetWorkMgr callback in getAdvertiseId; a
     * NullPointerException during the read leaves the "" default.
     */
    public static String getSavedAdvertiseId(final Context context) {

        LogUtils.debug(SDK_TAG + " getAdvertiseIdBySave....start...");

        String advertiseId = "";
        try {
            advertiseId = LoginPrefs.getAndroidId(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        LogUtils.debug(SDK_TAG + " getAdvertiseIdBySave..." + advertiseId);
        return advertiseId;
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters; both checked exceptions are
     * rethrown unchecked.
     */
    public static String md5(String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff" and
                // not "ffffffff"; values below 16, such as 10, get a leading zero and become "0a".
                int h = aMessageDigest & 0xFF;
                if (h < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Returns at once when an id is cached. Otherwise each call starts its own thread, so repeated
     * calls before the cache fills run several fetches.
     */
    public static void initAdvertiseId(final Context context) {

        LogUtils.debug(SDK_TAG + " getDeviceAdidByInit...");
        if (!TextUtils.isEmpty(getSavedAdvertiseId(context))) {
            return;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchAdvertiseId(context);
                }
            }).start();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the is...Installed helpers passes a fixed package name to
     * PackageUtils.isAppInstalled.
     */
    public static boolean isWhatsAppInstalled(Activity context) {
        return PackageUtils.isAppInstalled(context, "com.whatsapp");
    }


    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network; it
     * returns true only when the active network reports isConnected and its state is CONNECTED.
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        if (context == null) {
            return false;

        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // 判断当前网络是否已经连接
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs only when SGInfo's "debugMode" value parses as true. Boolean.valueOf ignores case, so
     * "TRUE" logs, while any other non-empty value, such as "1", logs nothing.
     */
    public static void logDebug(String tag, String msg) {
        String val = SGInfo.getValue("debugMode");
        if (!TextUtils.isEmpty(val)) {
            boolean debugMode = Boolean.valueOf(val);
            if (debugMode) {
                LogUtils.debug(msg);
            }
        }
    }

    /**
     * Opens the store page for this app's own package; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it. The fallback toast casts context to Activity, so that path needs an
     * Activity.
     */
    public static void openMarket(Context context) {
        if (DialogUtils.isContextUnavailable(context)) {
            return;
        }
        try {
            String packageName = context.getPackageName();
            logDebug(SDK_TAG, "packegame==>" + packageName);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            DialogUtils.showToast((Activity) context, "没有安装应用市场");
        }
    }

    /**
     * Any exception gives the default: null, "12a", " 42" (parseInt rejects spaces) and
     * "99999999999" (overflow) all return defaultVal, while "42" returns 42.
     */
    public static int parseIntOrDefault(String intStrVal, int defaultVal) {

        int ret;
        try {
            ret = Integer.parseInt(intStrVal);
        } catch (Exception e) {
            ret = defaultVal;
        }
        return ret;
    }

    public static String validateLoginInput(Activity activity, String name, String passwd) {

        // check email pattern
        String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(name);

        if (TextUtils.isEmpty(name)) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_name_empty");
        } else if (TextUtils.isEmpty(passwd)) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_empty");
        } else if (!m.matches()) {
            return SdkResourceHelper.getString(activity,
                    "eg_new_string_email_chgpwd_tip2");
        } else if (passwd.length() < 6) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_short");
        } else if (passwd.length() > 18) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_long");
        }

        return null;
    }


    /**
     * Builds language-COUNTRY, such as "en-US"; with an empty country the result is "en-" with a
     * trailing hyphen.
     */
    public static String getLocaleTag(Activity context) {
        Configuration cfg = context.getResources().getConfiguration();
        Locale loc = cfg.locale;
        return loc.getLanguage().toLowerCase() + "-" + loc.getCountry().toUpperCase();
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c"; null and encoding failure both return "".
     */
    public static String urlEncode(String s) {

        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String intToIpAddress(int ipAddr) {

        return ((ipAddr >> 24) & 0xFF) + "." + ((ipAddr >> 16) & 0xFF) + "."
                + ((ipAddr >> 8) & 0xFF) + "." + (ipAddr & 0xFF);
    }


    /**
     * Joins the model and the OS release with a comma, such as "X1,11".
     */
    public static String getDeviceModelInfo() {
        return android.os.Build.MODEL
                + "," + android.os.Build.VERSION.RELEASE;

    }

    public static boolean isPlayStoreInstalled(Activity activity) {
        return PackageUtils.isAppInstalled(activity, "com.android.vending");
    }

    /**
     * Sorts the keys, then joins key=value pairs with "&", skipping values whose String.valueOf is
     * empty. A null value becomes "null", which is not empty, so it is included. For example,
     * {b=2, a=1, c=""} gives "a=1&b=2" before signing, and any exception returns "".
     */
    public static String signParams(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        String buff = "";
        try {
            Collections.sort(keys);
            for (String key : keys) {
                // 值为空的不参与签名
                if (TextUtils.isEmpty(String.valueOf(params.get(key)))) {
                    continue;
                }
                if (buff.length() > 0)
                    buff += "&";
                buff += (key + "=" + params.get(key));
            }

            return RsaUtils.signData(buff, RsaKeys.PRIVATE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the cached id when there is one. If the cache is empty and a fetch has already been
     * attempted, it asks NetWorkMgr asynchronously and returns the empty value, and the callback
     * caches response.message when type is 0 for later calls. If no fetch has been attempted, it
     * fetches synchronously on the calling thread.
     */
    public static String getAdvertiseId(final Context context) {
        String advertiseId = SdkUtils.getSavedAdvertiseId(context);
        SdkUtils.logDebug(SDK_TAG, "getAdvertiseIdInThread:0  " + advertiseId);
        if (TextUtils.isEmpty(advertiseId)) {
            if (LoginPrefs.isAdIdDone(context)) {
                NetWorkMgr.getInstance().getAndroidId(context, new NetWorkMgr.ResultCallback() {
                    @Override
                    public void onResult(int type, NetWorkMgr.Response response) {
                        if (type == 0) {
                            String device_id = response.message;
                            LoginPrefs.setAndroidId(context, device_id);
                        }
                    }
                });
            } else {
                advertiseId = SdkUtils.fetchAdvertiseId(context);
            }
        }
        return advertiseId;
    }

    public static boolean isBazaarInstalled(Activity activity) {
        return PackageUtils.isAppInstalled(activity, "com.farsitel.bazaar");
    }

    public static boolean isFacebookInstalled(Activity activity) {
        return PackageUtils.isAppInstalled(activity, "com.facebook.katana");
    }

    /**
     * Empty input returns false. The host comes from Uri.getHost, or from extractHost when Uri
     * gives none, and is lowercased with Locale.US so the result does not depend on the device
     * locale.
     */
    public static boolean isTrustedHost(String url) {
        String[] hosts = new String[]{"studio-one.example", "studio-two.example", "studio-three.example", "studio-four.example"};
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(u)) {
            u = extractHost(url);
        }
        u = u.toLowerCase(Locale.US);
        // The two survey hosts are rejected before the list is checked, although one of them sits
        // under a listed domain.
        if (u.endsWith("survey.studio-four.example") || u.endsWith("survey.studio-five.example")) {
            return false;
        }

        for (String host : hosts) {
            // A host must equal a listed entry or end with a dot before it, so
            // "x.studio-one.example" passes and "xstudio-one.example" does not.
            if (u.equals(host) || u.endsWith("." + host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same pattern as validateLoginInput and returns the empty-email message or the
     * format message; null means valid.
     */
    public static String validateEmail(Activity activity, String name) {

        // check email pattern
        String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(name);
        if (TextUtils.isEmpty(name)) {
            return SdkResourceHelper.getString(activity,
                    "eg_new_find_pwd_email_empty_tips");
        } else if (!m.matches()) {
            return SdkResourceHelper.getString(activity,
                    "eg_new_email_format_error_tips_tv");
        }
        return null;
    }

    /**
     * Runs the same order of checks as validateLoginInput but allows passwords of 4 to 30
     * characters and uses a different format message.
     */
    public static String validatePassword(Activity activity, String name, String passwd) {

        // check email pattern
        String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(name);

        if (TextUtils.isEmpty(name)) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_name_empty");
        } else if (TextUtils.isEmpty(passwd)) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_empty");
        } else if (!m.matches()) {
            return SdkResourceHelper.getString(activity,
                    "eg_new_email_format_error_tips_tv");
        } else if (passwd.length() < 4) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_short");
        } else if (passwd.length() > 30) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_long");
        }
        return null;
    }

    /**
     * The first message is used only when both fields are empty; one empty and one filled falls
     * through to the mismatch message. Length is checked on password alone, since by then both
     * fields are equal.
     */
    public static String validatePhoneRegister(Activity activity, String password, String confirmPasword) {

        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(confirmPasword)) {
            return SdkResourceHelper
                    .getString(activity, "eg_new_string_user_phone_tip1");
        } else if (!password.equals(confirmPasword)) {
            return SdkResourceHelper.getString(activity,
                    "eg_new_string_user_phone_tip2");

        } else if (password.length() < 6) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_short");
        } else if (password.length() > 18) {
            return SdkResourceHelper.getString(activity,
                    "eg_string_user_hint_pwd_long");
        }
        return null;
    }

    /**
     * When nobody is logged in, the four user keys are present with null values. When logged in
     * and the app id is "1001", cpUid and uid are left out entirely. device_id comes only from the
     * cache, so it is empty until a fetch has stored an id.
     */
    public static HashMap<String, String> buildRequestParams(String isCenter, Activity activity) {
        SdkFacade.LoginResult lr = LoginStateManager.getInstance().getLoginResult();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        if (lr == null) {
            mapParams.put("cpUid", null);
            mapParams.put("uid", null);
            mapParams.put("token", null);
            mapParams.put("device_id", null);
        } else {
            if (!SGInfo.getSGAppId().equals("1001")) {
                mapParams.put("cpUid", lr.cpUid);
                mapParams.put("uid", lr.longUid);
            }
            mapParams.put("token", lr.accessToken);
            mapParams.put("device_id", getSavedAdvertiseId(activity));
        }

        mapParams.put("app_id", SGInfo.getSGAppId());
        mapParams.put("pay_phone_pattern", getDeviceModelInfo());
        mapParams.put("app_channel", SGInfo.getChannelCode());

        mapParams.put("client_plat", "android");
        mapParams.put("lang", getLocaleTag(activity));

        mapParams.put("isCenter", isCenter);

        mapParams.put("show_header", "1");
        return mapParams;
    }

    public static boolean isSktInstalled(Activity activity) {
        return PackageUtils.isAppInstalled(activity, "com.skt.skaf.A000Z00040");
    }


    public static String extractHost(String url) {
        String partialHost = url.substring(url.indexOf("//") + 2);
        if (partialHost.contains("/")) {
            partialHost = partialHost.substring(0, partialHost.indexOf("/"));
        }
        return partialHost;
    }


    /**
     * Returns 0 for an empty key or a missing package, and Bundle.getInt also gives 0 when the key
     * is absent, so a stored 0 and a missing key look alike.
     */
    public static int getMetaDataInt(Context context, String key) {

        if (TextUtils.isEmpty(key)) {
            Log.e(SDK_TAG, "getMetaData: The name can not be null");
            return 0;
        }
        int result = 0;
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取应用信息
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // 通过bundle的getXXX（）获取metaData中相应数据
            result = appInfo.metaData.getInt(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Every segment after each "?" is treated as query text and split on "&"; values are not
     * URL-decoded and a later duplicate key overwrites an earlier one. For example,
     * "p?x=1&y=2?z=3" gives {x=1, y=2, z=3}.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> query_pairs = new HashMap<>();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] urlParts = url.split("[?]");
            int len = urlParts.length;
            // "".endsWith(s) is true only for an empty s, so a blank first query segment stops
            // parsing; "page?" splits into one part and returns an empty map.
            if (len >= 2 && !"".endsWith(urlParts[1].trim())) {
                for (int j = 1; j < len; j++) {
                    String urlPart = urlParts[j];
                    if (urlPart.contains("&")) {
                        String[] key_values = urlPart.split("&");
                        int len2 = key_values.length;
                        if (len2 > 0) {
                            for (int k = 0; k < len2; k++) {
                                putQueryParam(query_pairs, key_values[k]);
                            }
                        }
                    } else {
                        putQueryParam(query_pairs, urlPart);
                    }
                }
            }
        }
        return query_pairs;
    }

    /**
     * String.split drops trailing empties and keeps only the first two pieces. So "a=" is skipped,
     * "a=b=c" stores a=b, and "=b" stores the empty key.
     */
    private static void putQueryParam(Map<String, String> query_pairs, String key_value) {
        if (key_value.contains("=")) {
            String[] key_value_split = key_value.split("=");
            if (key_value_split.length >= 2) {
                query_pairs.put(key_value_split[0], key_value_split[1]);
            }
        }
    }

    /**
     * Returns null for an empty key or a missing package; Bundle.getString also gives null when
     * the key is absent or holds a non-string value.
     */
    public static String getMetaDataString(Context context, String key) {

        if (TextUtils.isEmpty(key)) {
            Log.e(SDK_TAG, "getMetaData: The name can not be null");
            return null;
        }
        String result = null;
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取应用信息
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // 通过bundle的getXXX（）获取metaData中相应数据
            result = appInfo.metaData.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A fixed SDK version string that is separate from the host app's manifest version.
     */
    public static String getVersion() {
        return "V2.0.4";
    }
}
