/*
 * Wraps Android SharedPreferences so values are kept as strings in a named private preferences
 * file, with debug logging through SdkUtils. Integers are read by fetching the string with the
 * default as text and parsing it back with the default as a fallback. Writes use commit, so they
 * finish on the calling thread. getPref and savePref go through the application context, while the
 * clear, remove and getAll methods use the given context directly.
 */
package com.welrevio.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsUtil {

    private static final String PREF_TAG = "SGHwSDK.Pref";

    private static void logPref(String msg) {

        SdkUtils.logDebug(PREF_TAG, msg);
    }

    public static void savePref(final Context context, final String key,
                                final String value, final String prefs) {
        try {
            SharedPreferences settings = context.getApplicationContext()
                    .getSharedPreferences(prefs, Context.MODE_PRIVATE);
            // commit writes synchronously and its boolean result is ignored; a failure such as a
            // null context is only printed.
            settings.edit().putString(key, value).commit();
            SdkUtils.logDebug("SGHwSDK.Pref", "savePref: " + key + ":" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPrefs(Context context, String prefs) {
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        logPref("clearPrefs sharedpref");
        preferences.edit().clear().commit();
    }

    public static int getIntPref(final Context context, final String key,
                                 final int defvalue, final String prefs) {
        String value = null;
        try {
            // The default is passed as its decimal string, so with defvalue 5 and no stored key
            // getPref returns "5", which parses back to 5.
            value = getPref(context, key, "" + defvalue, prefs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty value falls back to defvalue here, and text that does not parse is
        // handed to parseIntOrDefault with defvalue as its fallback.
        if (value != null && value.length() > 0)
            return SdkUtils.parseIntOrDefault(value, defvalue);
        return defvalue;
    }

    public static Map<String, ?> getAllPrefs(final Context context, final String prefs) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        // Returns every stored entry of the named file in one map.
        return sharedPreferences.getAll();
    }

    public static String getPref(final Context context, final String key,
                                 final String defvalue, final String prefs) {
        // When the context is unavailable, the default is returned without opening the preferences
        // file.
        if (DialogUtils.isContextUnavailable(context)) {
            return defvalue;
        }

        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(prefs, Context.MODE_PRIVATE);
        // The stored value is read once for the log line and again for the return.
        logPref("getPref: " + key + ":" + settings.getString(key, defvalue));
        return settings.getString(key, defvalue);
    }

    public static void removePref(Context context, String prefs, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        logPref("removePrefs sharedpref");
        // remove with commit deletes only this key, while clearPrefs empties the whole file.
        preferences.edit().remove(key).commit();
    }

}
