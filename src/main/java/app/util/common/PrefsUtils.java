package app.util.common;

import android.content.Context;

/**
 * App默认的Preferences存取helper
 * 
 */
public class PrefsUtils {

	/**
	 * Every read and write in this class uses this one file. Renaming it hides the values already
	 * stored.
	 */
	public static final String PREF_NAME = "pref_sg_sdk_default";

	/**
	 * 从默认Preferences取值
	 * 
	 * @param context
	 *          Context
	 * @param key
	 *          键值
	 * @param defVal
	 *          默认值
	 * @return String 取得的值
	 */
	public static String getString(Context context, String key, String defVal) {
		// defVal is returned when the key is absent.
		return PrefsHelper.getString(context, key, defVal, PREF_NAME);
	}

	/**
	 * 向默认Preferences写值
	 * 
	 * @param context
	 *          Context
	 * @param key
	 *          键值
	 * @param value
	 *          值
	 */
	public static void putString(Context context, String key, String value) {
		PrefsHelper.putString(context, key, value, PREF_NAME);
	}

}
