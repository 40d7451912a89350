package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.common.LogUtils;
import app.util.common.SerializeUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper for reading and writing values in named SharedPreferences files.
 */
public class SharedPrefsCache {

	private static final String TAG = "ShareCacheUtils";
	
	private Context context;
	
	/** The cache name */
	private String cacheName;
	
	/**
	 * File mode, private: other apps can not access
	 */
	private int mode;
	
	/**
	 * SharedPreferences of this cache
	 */
	private SharedPreferences prefs;
	
	
	/**
	 * The default cache name 
	 */
	private static final String DEFAULT_PREFS_NAME = "welrevio_sp";

	
	/**
	 * One instance per preferences name, created on first request and never removed. Keys are
	 * stored after an empty name is mapped to the default, so "" and the default name share one
	 * entry.
	 */
	private static volatile Map<String, SharedPrefsCache> instances = new ConcurrentHashMap<String, SharedPrefsCache>();

	/**
	 * Get the cached instance for the given preferences name or construct a new one.
	 * An empty name selects the default preferences file.
	 * @param context The context
	 * @param prefsName The SharedPreferences file name
	 * @return SharedPrefsCache
	 */
	public static SharedPrefsCache getInstance(Context context, String prefsName) {
		
		// A null or empty name selects the default file, so getDefaultInstance() and
		// getInstance(ctx, DEFAULT_PREFS_NAME) return the same object.
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = DEFAULT_PREFS_NAME;
		}
		
		if (instances.get(prefsName) == null) {
			synchronized (SharedPrefsCache.class) {
				// Checked again under the class lock, so two threads that both saw no entry put
				// only one instance.
				if (instances.get(prefsName) == null) {

					instances.put(prefsName, new SharedPrefsCache(context, prefsName));
					
				}
			}
		}
		
		return instances.get(prefsName);
	}
	
	/**
	 * SharedPreferences object
	 * @param context
	 * @param prefsName
     */
	public SharedPrefsCache(Context context, String prefsName) {
		// Keeps the application context rather than the caller's, because the instance stays in
		// the static map for the life of the process.
		this.context = context.getApplicationContext();
		this.mode = Context.MODE_PRIVATE;
		
		// Repeats the default-name mapping so that calling the constructor directly with an empty
		// name also opens the default file.
		if (TextUtils.isEmpty(prefsName) || DEFAULT_PREFS_NAME.equals(prefsName)) {
			prefs = this.context.getSharedPreferences(DEFAULT_PREFS_NAME, mode);
		} else {
			prefs = this.context.getSharedPreferences(prefsName, mode);
		}
		
	}
	
	/**
	 * Get default SharedPreferences object
	 * @param context Application context
	 * @return welrevio_sp SharedPrefsCache
	 */
	public static SharedPrefsCache getDefaultInstance(Context context) {
		return getInstance(context, "");
	}	
	
	/**
	 * The key and value will be put in the memory, 
	 * then it will be written to file in the background thread. 
	 * This function will return immediately.
	 * @param key The key of value cache
	 * @param value The cache value, support String, int, boolean, long, float, Set<String>, model object
	 */
	public void put(String key, Object value) {
		if (prefs == null) {
			return;
		}
		
		// Null or empty keys are logged and dropped, and nothing is written.
		if (TextUtils.isEmpty(key)) {
			LogUtils.error("the key can not be null!!!");
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();

		// The branch depends on the runtime type of value. A null or any unlisted type falls to
		// the last branch and is stored as a serialized string.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Set<?>) {
			editor.putStringSet(key, (Set<String>) value);
		} else {
			editor.putString(key, SerializeUtils.serialize(value));
		}
		
		// apply() updates memory at once and writes to disk later, and it reports no result.
		editor.apply();
	}
	
	/**
	 * The key and value will be written to file synchronously.
	 * This function will return after execute the commit() method of Editor. 
	 * @param key The key of value cache
	 * @param value The cache value, support String, int, boolean, long, float, Set<String>, model object
	 */
	public void putSync(String key, Object value) {
		if (prefs == null) {
			return;
		}
		
		if (TextUtils.isEmpty(key)) {
			LogUtils.error("the key can not be null!!!");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Set<?>) {
			editor.putStringSet(key, (Set<String>) value);
		} else {
			editor.putString(key, SerializeUtils.serialize(value));
		}
		
		// commit() blocks the calling thread until the write finishes.
		editor.commit();
	}
		

	
	/**
	 * Get the cached value; its type is chosen by the type of defValue.
	 * @param key The key of value cache
	 * @return If the value is not cached, it will return defaultValue.
	 */
	public Object get(String key, Object defValue) {
		// Returns null, not defValue, when prefs is missing or the key is empty.
		if (prefs == null) {
			return null;
		}

		if (TextUtils.isEmpty(key)) {
			LogUtils.error("The key can not be null!!!");
			return null;
		}

		// The type is chosen from defValue, not from what was stored. A key written as Long must
		// be read with a Long default, for example get(key, 0L).
		if (defValue instanceof String) {
			return prefs.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return prefs.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return prefs.getLong(key, (Long) defValue);
		} else if (defValue instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return prefs.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Set<?>) {
			return prefs.getStringSet(key, (Set<String>) defValue);
		} else {
			// For serialized model objects, pass null as defValue. A non-null default of any other
			// type fails the (String) cast.
			return SerializeUtils.deserialize(prefs.getString(key, (String) defValue));
		}
		
	}

	/**
	 * Remove the cached value of the key. 
	 * @param key The key of cache
	 */
	public void remove(String key) {
		if (prefs == null) {
			return;
		}
		
		if (TextUtils.isEmpty(key)) {
			LogUtils.error("The key can not be null!!!");
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
	}
	
	/**
	 * @return A map containing a list of pairs key/value representing the preferences or null.
	 */
	public Map<String, ?> getAll() {
		if (prefs == null) {
			return null;
		}
		
		return prefs.getAll();
	}
	
	/**
	 * @return Returns true if the preferences has the passed key, false otherwise.
	 */
	public boolean contains(String key) {
		if (prefs == null) {
			return false;
		}
		
		if (TextUtils.isEmpty(key)) {
			LogUtils.error("The key can not be null!!!");
			return false;
		}
		
		return prefs.contains(key);
	}

	/**
	 * Clear all values of the preferences.
	 */
	public void clear() {
		if (prefs == null) {
			return;
		}
		
		// Removes every key in this named file only. Files opened under other names are untouched.
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		
		editor.apply();
	}

}
