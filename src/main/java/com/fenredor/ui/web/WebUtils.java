/*
 * Helpers for pages shown in a WebView: they parse query strings, check a url's host against a
 * fixed domain list, and add auth, app and device values to lists and maps. injectCookie ties
 * these together. It gets the host through getHost and checks it with isWhiteListHost. It then
 * expires the three auth cookies on every listed domain through clearCookies, and writes fresh
 * ones built by appendAuthParams for the page's host. All fields are static, and the auth values
 * are read from SGInfo at the moment of each call.
 */
package com.fenredor.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import app.util.common.DateUtils;
import app.util.common.ScreenUtils;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {

    private static final String LOG_TAG = "WebUtils# ";

    private static String QUESTION_MARK = "?";
    private static String KV_SEPARATOR = "=";
    private static String PARAM_SEPARATOR = "&";
    /**
     * Used by both splits: a url must give at least two parts around '?', and a pair at least two
     * parts around '='.
     */
    private static int MIN_PART_COUNT = 2;
    private static String SURVEY_HOST_KR = "poll.vendor-four.example";
    private static String SURVEY_HOST_COM = "poll.vendor-five.example";
    /**
     * A past expiry, so the cookie manager drops any cookie set with it; only clearCookies uses
     * it.
     */
    private static String COOKIE_EXPIRED_DATE = "Mon, 17 Oct 1970 10:47:11 UTC;";

    // 允许注入cookie的域名
    private static String[] DOMAIN_WHITE_LIST = new String[]{
            "vendor-one.example",
            "vendor-two.example",
            "vendor-three.example",
            "vendor-four.example",
            "vendor-five.example",
    };

    /**
     * 获取请求参数中所有的键值对
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        if (!url.contains(QUESTION_MARK)) {
            return result;
        }
        // split takes a regex, so '?' sits in a character class. Every part after the first is
        // read as a query string, so "p?a=1?b=2" yields a=1 and b=2.
        String[] params = url.split("[?]");
        int partCount = params.length;
        if (partCount < MIN_PART_COUNT) {
            return result;
        }
        // True only when the text after the first '?' is blank. For example, "p? ?x=1" returns an
        // empty map even though a later part holds x=1.
        if ("".endsWith(params[1].trim())) {// 没有参数
            return result;
        }
        // 不要第一个参数
        for (int index = 1; index < partCount; index++) {
            String queryString = params[index];
            if (queryString.contains(PARAM_SEPARATOR)) {
                // An empty piece such as the middle of "a=1&&b=2" holds no '=' and is skipped by
                // putKeyValue.
                String[] pairs = queryString.split(PARAM_SEPARATOR);
                int length = pairs.length;
                if (length > 0) {
                    for (int inner = 0; inner < length; inner++) {
                        putKeyValue(result, pairs[inner]);
                    }
                }
            } else {
                putKeyValue(result, queryString);
            }
        }
        return result;
    }

    /**
     * Stores only the key and the first value segment: "a=b=c" gives a→b, "a=" splits into one
     * part and is skipped, and "=b" stores "" → b. A repeated key keeps its last value, and
     * nothing is URL-decoded.
     */
    private static void putKeyValue(Map<String, String> queryParams, String keyValuePair) {
        if (keyValuePair.contains(KV_SEPARATOR)) {
            String[] kv = keyValuePair.split(KV_SEPARATOR);
            if (kv.length >= MIN_PART_COUNT) {
                queryParams.put(kv[0], kv[1]);
            }
        }
    }

    /**
     * Survey hosts are tested first, so they count as outside even though their parent domains are
     * listed. An empty url, or one with no host, gives an empty host, which the whitelist
     * rejects, so the result is true.
     */
    public static boolean isOutsideWhiteList(String url) {
        String host = getHost(url);
        // A plain suffix test with no dot boundary, unlike the check in isWhiteListHost.
        if (host.endsWith(SURVEY_HOST_KR)
                || host.endsWith(SURVEY_HOST_COM)) {
            return true;
        }
        return !isWhiteListHost(host);
    }

    /**
     * Matches a listed domain exactly or any subdomain of it. With a listed domain d, "m.d" passes
     * but "xd" fails, because the dot is required. The comparison is case-sensitive.
     */
    public static boolean isWhiteListHost(String host) {
        if (TextUtils.isEmpty(host)) {
            SGLog.e(LOG_TAG + "isWhiteListHost: the host is empty.");
            return false;
        }
        int length = DOMAIN_WHITE_LIST.length;
        for (int i = 0; i < length; i++) {
            String s = DOMAIN_WHITE_LIST[i];
            if (host.equals(s) || host.endsWith("." + s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to src itself and returns it, or to a new list when src is null, so repeated calls
     * on one list add duplicates. injectCookie sends these strings as cookie values, so each must
     * stay in name=value form.
     */
    public static List<String> appendAuthParams(List<String> src) {
        List<String> retList = src;
        if (null == src) {
            retList = new ArrayList<String>();
        }
        retList.add("cpUid=" + SGInfo.getCpUid());
        retList.add("uid=" + SGInfo.getLongUid());
        retList.add("sgToken=" + SGInfo.getAuthToken());
        return retList;
    }

    /**
     * Writes into src itself, replacing any existing appId or appChannel, or into a new map when
     * src is null.
     */
    public static Map<String, String> appendAppInfo(Map<String, String> src) {
        Map<String, String> map = src;
        if (null == src) {
            map = new HashMap<String, String>();
        }
        map.put("appId", SGInfo.getSGAppId());
        map.put("appChannel", SGInfo.getChannelCode());
        return map;
    }

    /**
     * Same pattern as appendAppInfo. An existing deviceId entry is overwritten.
     */
    public static Map<String, String> appendDeviceId(Map<String, String> src, Context context) {
        Map<String, String> map = src;
        if (null == src) {
            map = new HashMap<String, String>();
        }
        map.put("deviceId", ScreenUtils.getDeviceId(context));
        return map;
    }


    /**
     * Returns "" for an empty url and for a url with no authority (a relative or opaque url);
     * otherwise the host that Uri.getHost gives.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            SGLog.e(LOG_TAG + "synCookies the url is empty.");
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host == null ? "" : host;
    }
    /**
     * Nothing is written unless the url is non-empty and its host passes isWhiteListHost. Any
     * exception from the cookie calls is caught and logged only when SGInfo reports debug mode.
     */
    public static void injectCookie(Context context, String url, WebView webView) {
        if (TextUtils.isEmpty(url)) {
            SGLog.e(LOG_TAG + "injectCookie: the url is empty.");
            return;
        }
        String host = getHost(url);

        if (!isWhiteListHost(host)) {
            SGLog.w(LOG_TAG + "injectCookie:Url is not in the white list,do NOT inject cookie.");
            return;
        }

        try {
            SGLog.d(LOG_TAG + "injectCookie start.");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the sync manager has to exist before
                // CookieSyncManager.getInstance is called, which both clearCookies and the final
                // sync rely on.
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            // 清除可能存在的过期cookie
            clearCookies(cookieManager);

            // Clearing runs before these writes because it expires the same three names. Done
            // afterwards, it would remove the new cookies whenever host is itself a listed domain.
            List<String> cookies = appendAuthParams(null);
            for (String cookie : cookies) {
                // Each cookie is scoped to the page host and expires 10800 × 1000 ms = 3 hours
                // after now. The exact expires text comes from DateUtils.format.
                String cookieValue = cookie + "; Domain=" + host + "; " +
                        "expires=" + DateUtils.format(System.currentTimeMillis() + 10800L * 1000);
                cookieManager.setCookie(host, cookieValue);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Persists the new cookies so the WebView sees them on its next request.
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            SGLog.d(LOG_TAG + "injectCookie end.");
        } catch (Exception e) {
            if (SGInfo.isDebug()) {
                SGLog.e(LOG_TAG + "synCookies:" + e.toString());
            }
        }
    }

    /**
     * Expires uid, cpUid and sgToken on each listed domain by giving them empty values and the
     * past date. It then flushes or syncs once per domain, inside the loop.
     */
    private static void clearCookies(CookieManager cookieManager) {
        // clear cookie
        for (String host : DOMAIN_WHITE_LIST) {
            String cookieValue = "uid=; Domain="
                    + host + "; " + "expires=" + COOKIE_EXPIRED_DATE;
            cookieManager.setCookie(host, cookieValue);
            cookieValue = "cpUid=; Domain="
                    + host + "; " + "expires=" + COOKIE_EXPIRED_DATE;
            cookieManager.setCookie(host, cookieValue);
            cookieValue = "sgToken=; Domain="
                    + host + "; " + "expires=" + COOKIE_EXPIRED_DATE;
            cookieManager.setCookie(host, cookieValue);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }
}
