/*
 * Keeps login, account and SDK state in several named key/value stores, all through static methods
 * that take a Context. Indexed account slots hold an account, two password fields and a type, each
 * keyed by a prefix plus the slot index. These slots, the cursor, token, uid, android id and the
 * login flags go through HwStorageUtils under one directory pair and file name. Other groups go
 * through SharedPrefsUtil, each to its own file name: remote config, local config, ad settings,
 * order ids, advertising ids, counters and the acc values. Boolean flags are written as the int 1
 * or 0 in string form and read back by comparing with 1.
 */
package app.login;

import android.content.Context;

import app.config.AppConfig;

import com.welrevio.client.utils.SdkUtils;
import com.welrevio.client.utils.HwStorageUtils;
import com.welrevio.client.utils.SharedPrefsUtil;

import java.util.Map;

public class LoginPrefs {
	/**
	 * sdkDirPath and accDirPath, together with accFileName, are passed to every HwStorageUtils
	 * call, so getSdkString, setSdkString and clearAccountStore all work on the same store.
	 */
	private static String sdkDirPath = "/com.welrevio.client.sdkxs";
	private static String accDirPath = "/acc";
	/**
	 * The prefix keys get the slot index appended, so KEY_ACCOUNT_PREFIX with index 2 becomes
	 * "eg_account2" and KEY_NEW_PWD_PREFIX with index 0 becomes "eg_newPwd0".
	 */
	private static String KEY_ACCOUNT_PREFIX = "eg_account";
	private static String KEY_OLD_PWD_PREFIX = "eg_oldPwd";
	private static String KEY_NEW_PWD_PREFIX = "eg_newPwd";
	private static String KEY_TYPE_PREFIX = "eg_type";
	/**
	 * KEY_CURSOR is written by setSdkInt and read by getIntPref with default 0, so a missing
	 * cursor reads as 0.
	 */
	private static String KEY_CURSOR = "eg_cursor";
	private static String keyTokenId = "tokenid";
	private static String keyTokenExpireTime = "tokenid_expire_time";
	private static String keyLongUid = "long_uid";
	private static String keyLoginOut = "login_out";
	private static String keyAndroidId = "android_id";
	private static String keyLoginType = "login_type";
	private static String keyLoginDirectly = "login_directly";
	private static String keyAdIdDone = "ef_get_adid_done";

	/**
	 * accFileName is used twice: as the file name for the HwStorageUtils store and as the
	 * SharedPrefsUtil file behind getAccString, setAccString and getAccInt.
	 */
	private static String accFileName = "com.welrevio.client.sdkxs.acc2";
	private static String keyIsFirst = "isfirst";
	private static String olConfigFile = "eg_ol_cfg";
	/**
	 * keySdkCount is passed as a file name, not a key; that file holds the entries
	 * "sdk_guest_login_count" and "sdk_ad_count".
	 */
	private static String keySdkCount = "eg_sdk_count";
	/**
	 * keyOrderIds names the file that holds per-key order entries, while orderIdFileName holds the
	 * single "orderId" entry.
	 */
	private static String keyOrderIds = "eg_ones_oderid";
	private static String orderIdFileName = "orderId_fileName";
	private static String advIdFileName = "advId_fileName";
	public static String advIdChannelFileName = "advId_channel_fileName";
    public static final String CHANNEL_INFO = "sg_channel_info";
    public static final String CHANNEL_INFO_FILE = "sg_channel_info_file";
	private static final String AD_ADMOB_FILE = "ks_ad_admob_file";
	public static final String AD_REWARD_REQ_TIME = "ad_reward_req_time";
	public static final String AD_INTERSTITIAL_REQ_TIME = "ad_interisital_req_time";
	public static final String AD_BANNER_REQ_TIME = "ad_banner_req_time";
	/**
	 * AD_ERROR_MSG is the key getAdErrorMsg reads from AD_ADMOB_FILE, with "" as the default.
	 */
	public static final String AD_ERROR_MSG = "ad_error_msg";
	public static final String AD_INTERSTITIAL_SUCCESS_INTERVAL = "ad_interisital_success_intervar";
	public static final String AD_INTERSTITIAL_FAILED_INTERVAL = "ad_interisital_failed_intervar";
	public static final String AD_REWARD_SUCCESS_INTERVAL = "ad_reward_success_intervar";
	public static final String AD_REWARD_FAILED_INTERVAL = "ad_reward_failed_intervar";
	public static final String AD_BANNER_SUCCESS_INTERVAL = "ad_banner_success_intervar";
	public static final String AD_BANNER_FAILED_INTERVAL = "ad_banner_failed_intervar";

	/**
	 * LOCAL_CONFIG_FILE backs setLocalString, setLocalInt, getLocalString and getLocalInt, and
	 * through them the IS_SCORED flag.
	 */
	private static final String LOCAL_CONFIG_FILE = "ks_local_config";
	public static final String LAST_SHOW_SCORE = "last_show_score";
	public static final String IS_SCORED = "isscored";
	public static final String IS_SHOW_BIND = "is_show_bind";

	/**
	 * Passes the same directory and file as getSdkString, so it targets the store holding the
	 * account slots, token, uid, cursor and login flags.
	 */
	public static void clearAccountStore(Context context) {
		HwStorageUtils.removeString(context, sdkDirPath, accDirPath, accFileName);
	}

	/**
	 * A null or empty stored string returns defaultValue without parsing; any other string is
	 * handed to SdkUtils.parseIntOrDefault with the same default. For example, a stored "1" under
	 * login_directly yields 1, and a missing key yields the default.
	 */
	private static int getIntPref(Context context, String keyName, int defaultValue) {
		String value = getSdkString(context, keyName);
		if (value != null && value.length() > 0) {
		    return SdkUtils.parseIntOrDefault(value, defaultValue);
		}
		return defaultValue;
	}

	public static void setOldPwd(Context context, int index, String value) {
		setSdkString(context, KEY_OLD_PWD_PREFIX + index, value);
	}

	private static String getSdkString(Context context, String keyName) {
		return HwStorageUtils.getString(context, keyName, sdkDirPath, accDirPath, accFileName);
	}

	/**
	 * Ints are stored as decimal strings, so 5 becomes "5", which getIntPref parses back.
	 */
	private static void setSdkInt(Context context, String key, int value) {
		setSdkString(context, key, String.valueOf(value));
	}

    public static void setLocalString(Context context, String key, String value) {
        SharedPrefsUtil.savePref(context, key, value, LOCAL_CONFIG_FILE);
    }

	private static void setAccString(Context context, String key, String value) {
		SharedPrefsUtil.savePref(context, key, value, accFileName);
	}

	private static void setSdkString(Context context, String key, String value) {
		HwStorageUtils.putString(context, key, value, sdkDirPath, accDirPath, accFileName);
	}

	public static int getSdkGuestLoginCount(Context context) {
		return SharedPrefsUtil.getIntPref(context, "sdk_guest_login_count",0,keySdkCount);
	}

	public static String getBindTimes(Context ctx){
		return getConfig(ctx, "bind_times", "3");
	}

	public static int getLoginType(Context context) {
		return getIntPref(context, keyLoginType, AppConfig.TYPE_DEFAULT);
	}

	public static void setTokenExpireTime(Context context, String value) {
		setSdkString(context, keyTokenExpireTime, value);
	}

	public static void setTokenId(Context context, String value) {
		setSdkString(context, keyTokenId, value);
	}

	public static void setLongUid(Context context, String value) {
		setSdkString(context, keyLongUid, value);
	}

	/**
	 * Only a parsed value of exactly 1 counts as true, so a stored 2 reads as false, the same as a
	 * missing key.
	 */
	public static boolean isLoginDirectly(Context context) {
		return getIntPref(context, keyLoginDirectly, 0) == 1;
	}

	public static boolean isAdIdDone(Context context) {
		return getIntPref(context, keyAdIdDone, 0) == 1;
	}


	public static boolean isLoggedOut(Context context) {
		return getIntPref(context, keyLoginOut, 0) == 1;
	}

	/**
	 * Reads from the local config file through SharedPrefsUtil.getIntPref, not from the HwStorage
	 * store that getIntPref uses.
	 */
	public static boolean isScored(Context ctx){
		return getLocalInt(ctx, IS_SCORED, 0) == 1;
	}

	public static int getCursor(Context ctx){
		return getIntPref(ctx, KEY_CURSOR,0);
	}

	public static String getAndroidId(Context ctx){
		return getSdkString(ctx, keyAndroidId);
	}

	/**
	 * Reads from the acc SharedPrefs file, passing "nofirst" as the default; setIsFirst writes the
	 * same key.
	 */
	public static String getIsFirst(Context ctx){
		return getAccString(ctx, keyIsFirst, "nofirst");
	}

	public static String getTokenExpireTime(Context context) {
		return getSdkString(context, keyTokenExpireTime);
	}

	public static String getTokenId(Context context) {
		return getSdkString(context, keyTokenId);
	}

	public static String getLongUid(Context context) {
		return getSdkString(context, keyLongUid);
	}

	public static void setAccount(Context context, int index, String value) {
		setSdkString(context, KEY_ACCOUNT_PREFIX + index, value);
	}

	public static String getOldPwd(Context context, int index) {
		return getSdkString(context, KEY_OLD_PWD_PREFIX + index);
	}

	public static void setType(Context context, int index, String value) {
		setSdkString(context, KEY_TYPE_PREFIX + index, value);
	}

	public static void setCursor(Context context, int value){
		setSdkInt(context, KEY_CURSOR,value);
	}

	private static void setAccInt(Context context, String key, int value) {
		setAccString(context, key, String.valueOf(value));
	}

	public static String getGoogleKey(Context context){
		return getConfig(context,"googleKey",null);
	}

	 public static void setAndroidId(Context context, String value) {
		setSdkString(context, keyAndroidId, value);
	}

	/**
	 * Writes "no" under the caller's own key in the acc SharedPrefs file; getStringWithDefault
	 * reads such keys back with "" as the default.
	 */
	public static void resetFlag(Context context, String flag){
		setAccString(context,flag,"no");
	}

	public static void setOrderId(Context context, String value){ SharedPrefsUtil.savePref( context,  "orderId",  value,  orderIdFileName);}

	public static void setIsFirst(Context context,String value){ setAccString(context,keyIsFirst,value); }

	public static String getOrderId(Context context){ return  SharedPrefsUtil.getPref(context, "orderId","",orderIdFileName); }

	/**
	 * The map from getAllPrefs is cast to Map<String,String> without a check; setOrderIdValue and
	 * removeOrderId write to and remove from this same keyOrderIds file.
	 */
	public static Map<String,String> getOrderIdMap(Context context){ return (Map<String,String>) SharedPrefsUtil.getAllPrefs(context,keyOrderIds); }

	/**
	 * The config string defaults to "4" and is parsed with a fallback of 4, so a missing entry
	 * gives 4 days.
	 */
	public static int getIntervalDays(Context context){ return   SdkUtils.parseIntOrDefault(LoginPrefs.getConfig(context,"interval_days","4"),4); }

	public static String getAccount(Context context, int index) {
		return getSdkString(context, KEY_ACCOUNT_PREFIX + index);
	}

	/**
	 * true is stored as "1" and false as "0", matching the == 1 test in isLoggedOut.
	 */
	public static void setLoginOut(Context context, boolean value) {
		setSdkInt(context, keyLoginOut, value ? 1 : 0);
	}

	public static String getType(Context context, int index) {
		return getSdkString(context, KEY_TYPE_PREFIX + index);
	}

	public static void setOrderIdValue(Context context, String key, String value){ SharedPrefsUtil.savePref(context, key, value, keyOrderIds);	}

	/**
	 * The argument order here is context, file, key, unlike savePref, which takes context, key,
	 * value, file.
	 */
	public static void removeOrderId(Context context, String key){ SharedPrefsUtil.removePref(context, keyOrderIds, key); }

	public static void setGoogleKey(Context context, String value){	setConfig(context,"googleKey",value); }

	public static void setLoginType(Context context, int type) {
		setSdkInt(context, keyLoginType, type);
	}

	public static void setAdmobValue(Context context, String key, String value) {
    	SharedPrefsUtil.savePref(context, key, value, AD_ADMOB_FILE);
	}



	public static void setAdvIdValue(Context context, String key, String value) {
    	SharedPrefsUtil.savePref(context, key, value, advIdFileName);
	}

	public static void setLoginDirectly(Context context, boolean value) {
		setSdkInt(context, keyLoginDirectly, value ? 1 : 0);
	}

	public static void setPassword(Context context, int index, String value) {
		setSdkString(context, KEY_NEW_PWD_PREFIX + index, value);
	}


	private static String getAccString(Context ctx, String key, String defaultValue){ return SharedPrefsUtil.getPref(ctx, key, defaultValue, accFileName); }

	public static void setLocalInt(Context context, String key, int value) {
		SharedPrefsUtil.savePref(context, key, String.valueOf(value), LOCAL_CONFIG_FILE);
	}

	public static void removeAdvId(Context ctx,String key){  SharedPrefsUtil.removePref( ctx,  advIdFileName,  key); }

	public static Map<String,String> getAdvIdMap(Context context){
		return (Map<String,String>)SharedPrefsUtil.getAllPrefs(context,advIdFileName);
	}

	/**
	 * Shares the key and the keySdkCount file with getSdkGuestLoginCount, which reads it as an int
	 * with default 0.
	 */
	public static void setGuestLoginCount(Context ctx, int count){
		SharedPrefsUtil.savePref(ctx, "sdk_guest_login_count", String.valueOf(count), keySdkCount);
	}

	public static String getThirdPay(Context ctx){
		return getConfig(ctx,"thirdpay","no");
	}

	public static int getLocalInt(Context ctx, String keyName, int defaultValue) {
		return SharedPrefsUtil.getIntPref(ctx, keyName, defaultValue, LOCAL_CONFIG_FILE);
	}

	public static String getPassword(Context context, int index) {
		return getSdkString(context, KEY_NEW_PWD_PREFIX + index);
	}

	private static int getAccInt(Context ctx, String key, int defaultValue){ return SharedPrefsUtil.getIntPref(ctx, key, defaultValue, accFileName); }

	public static void setConfig(Context ctx, String key, String value){
		SharedPrefsUtil.savePref(ctx, key, value, olConfigFile);
	}

	public static String getAdErrorMsg(Context ctx){ return  SharedPrefsUtil.getPref(ctx, AD_ERROR_MSG, "", AD_ADMOB_FILE);	}

	public static void setAdCount(Context ctx, int count){ SharedPrefsUtil.savePref(ctx, "sdk_ad_count", String.valueOf(count), keySdkCount); }

	/**
	 * A non-null context is swapped for its application context before the read, and a null
	 * context is passed through unchanged; setConfig passes its context as given.
	 */
	public static String getConfig(Context ctx, String key, String defaultValue){
		Context context = ctx != null ? ctx.getApplicationContext() : ctx;
		return SharedPrefsUtil.getPref(context, key, defaultValue, olConfigFile);
	}

	public static void setAdIdDone(Context context, boolean value) {
		setSdkInt(context, keyAdIdDone, value ? 1 : 0);
	}

	public static String getAdTimes(Context ctx){ return getConfig(ctx, "ad_times", "3"); }

	public static String getInReview(Context ctx){
		return getConfig(ctx,"in_review", "no");
	}

	public static String getLocalString(Context context, String key, String defaultValue) {
		return SharedPrefsUtil.getPref(context, key, defaultValue, LOCAL_CONFIG_FILE);
	}

	public static String getStringWithDefault(Context ctx, String key){ return getAccString(ctx, key, ""); }

	public static void setScored(Context ctx, boolean bool){ setLocalInt(ctx, IS_SCORED, bool ? 1 : 0); }

	/**
	 * The long is stored as a decimal string, which getAdLong parses back with Long.parseLong.
	 */
	public static void setAdLong(Context context, String key,long value){ SharedPrefsUtil.savePref(context, key, String.valueOf(value), AD_ADMOB_FILE);	}

	/**
	 * Shares the "sdk_ad_count" key and the keySdkCount file with setAdCount, and passes 0 as the
	 * default.
	 */
	public static int getAdCount(Context ctx){ return SharedPrefsUtil.getIntPref(ctx, "sdk_ad_count", 0, keySdkCount); }

	/**
	 * Passes "0" as the default, so callers reading ad values as strings get "0" rather than null
	 * for a key that was never set.
	 */
	public static String getAdStr(Context context, String key){ return SharedPrefsUtil.getPref(context, key, String.valueOf(0), AD_ADMOB_FILE); }

	/**
	 * Falls back to the string "60" for a missing key, giving 60; a stored value that is not a
	 * valid long makes Long.parseLong throw NumberFormatException.
	 */
	public static long getAdLong(Context context, String key){ return Long.parseLong(SharedPrefsUtil.getPref(context, key, String.valueOf(60), AD_ADMOB_FILE)); }

}
