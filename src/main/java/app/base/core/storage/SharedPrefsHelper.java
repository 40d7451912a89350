package app.base.core.storage;

import android.content.Context;

import app.cache.SharedPrefsCache;

import com.welrevio.client.inner.SGChannelInfo;

/**
 * Keeps one object under a key in a named preferences file (serialized by SharedPrefsCache).
 */
public class SharedPrefsHelper {

    public static void saveChannelInfo(Context context, SGChannelInfo channelInfo, String key, String fileName) {
        SharedPrefsCache.getInstance(context, fileName).put(key, channelInfo);
    }

    /**
     * The object saved under the key, or null.
     */
    public static Object readObject(Context context, String key, String fileName) {
        return SharedPrefsCache.getInstance(context, fileName).get(key, null);
    }
}
