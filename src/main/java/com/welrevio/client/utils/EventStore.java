/*
 * Keeps per-event bookkeeping in Android SharedPreferences: counts, stored as strings, go in one
 * named preferences file, and sets of strings per key go in another. Each read and clear is scoped
 * to a single file name. Count access goes through SharedPrefsUtil, while string sets are read and
 * written directly through SharedPreferences in MODE_PRIVATE.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventStore {

    /**
     * These constants are SharedPreferences file names, not keys inside a file. The two without
     * private are visible to the rest of the package.
     */
    private final static String PREF_EVENT_COUNT = "eg_sdk_event_count";
    private final static String PREF_EVENT_REUP = "eg_event_reup";
    final static String PREF_AF_REUP = "eg_af_reup";
    final static String PREF_AF_PUR_REUP = "eg_af_pur_reup";
    private static final String KEY_GENE_ID = "android_gene_id";

    public static void onEvent(Activity activity, String event) {
    }

    private static void saveEventCount(Activity activity, String key, int count) {
        // Stores the count as its decimal string, which is why getEventCountMap reads its values
        // as String.
        SharedPrefsUtil.savePref(activity, key, String.valueOf(count), PREF_EVENT_COUNT);
    }

    static void clearEventReup(Context context) {
        SharedPrefsUtil.clearPrefs(context, PREF_EVENT_REUP);
    }

    static Map<String, Set<String>> getEventReupMap(Context context) {
        // Returns every key in the reup file together with its stored set.
        return getSetMap(context, PREF_EVENT_REUP);
    }

    public static Map<String, String> getEventCountMap(Context context) {
        // Counts are stored as strings (saveEventCount). The cast is unchecked, so a value of
        // another stored type fails only when it is read.
        return (Map<String, String>) SharedPrefsUtil.getAllPrefs(context, PREF_EVENT_COUNT);
    }

    private static int getEventCount(Activity activity, String key) {
        return SharedPrefsUtil.getIntPref(activity, key, 0, PREF_EVENT_COUNT);
    }

    public static Map<String, Set<String>> getSetMap(Context context, String pref) {
        // Returns every entry of the named file, cast to string sets. The cast is unchecked, so an
        // entry of another type fails only when a caller reads it as a set.
        return (Map<String, Set<String>>) SharedPrefsUtil.getAllPrefs(context, pref);
    }

    public static void clearEventCount(Context context) {
        SharedPrefsUtil.clearPrefs(context, PREF_EVENT_COUNT);
    }

    public static void putStringSet(Context context, String key, Set<String> value, String pref) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously before returning, so the caller waits on disk I/O. The
        // boolean it returns is not checked here.
        editor.putStringSet(key, value).commit();
    }

    @NonNull
    private static Set<String> getStringSet(Context context, String key, String pref) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        // A missing key yields a new empty HashSet, which is why the result can be marked
        // non-null.
        return prefs.getStringSet(key, new HashSet<String>());
    }

    static void saveEventReup(Context context, String key, Set<String> value) {
        // Replaces, rather than merges with, any set already stored under key in the reup file.
        putStringSet(context, key, value, PREF_EVENT_REUP);
    }

    static Set<String> getEventReup(Context context, String key) {
        return getStringSet(context, key, PREF_EVENT_REUP);
    }
}
