package app.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences存取helper
 * 
 */
class PrefsHelper {

	/**
	 * 用指定名称取得Preferences，并取值
	 * 
	 * @param context
	 *          Context
	 * @param key
	 *          键值
	 * @param defValue
	 *          默认值
	 * @param pkgName
	 *          Preferences名称
	 * @return String 取得的值
	 */
	public static String getString(Context context, String key, String defValue,
                                    String pkgName) {
		SharedPreferences prefs = getPrefs(context, pkgName);
		// Throws ClassCastException if the key holds a non-string value.
		return prefs.getString(key, defValue);
	}

	/**
	 * 用指定名称取得Preferences，并写值
	 * 
	 * @param context
	 *          Context
	 * @param key
	 *          键值
	 * @param value
	 *          值
	 * @param pkgName
	 *          Preferences名称
	 */
	public static void putString(Context context, String key, String value,
                                 String pkgName) {
		SharedPreferences prefs = getPrefs(context, pkgName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// apply() updates memory at once, so a following read sees the value. The disk write
		// happens later and reports no failure.
		editor.apply();
	}

	/**
	 * 取得Preferences对象
	 * 
	 * @param ctx
	 *          Context
	 * @param pkgName
	 *          Preferences名称
	 * @return Preferences
	 */
	private static SharedPreferences getPrefs(Context ctx, String pkgName) {
		// MODE_PRIVATE limits the file to this app's user id.
		return ctx.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
	}

}
