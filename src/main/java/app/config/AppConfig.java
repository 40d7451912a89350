/*
 * Holds app-wide constants: share-channel keys, login-type codes and channel ids whose values
 * switch between two sets depending on whether the configured API address contains "dev-api". The
 * switched static finals call isDevApi() once, at class initialization, so a later config change
 * affects isDevApi() and getDevApiCode() but not those constants.
 */
package app.config;

import android.text.TextUtils;

import com.welrevio.client.api.utils.SGInfo;

public class AppConfig {

    public static String shareLink = "shareLink";
    public static String shareImage = "shareImage";
    public static String shareLineLink = "shareLineLink";
    public static String shareLineImage = "shareLineImage";
    public static String facebookChannel = "FB";
    public static String whatsAppChannel = "WhatsApp";
    public static String shareGroup = "shareGroup";

    private static String safeApiKey = "SgSafeApi";//sg config info key;

    /**
     * API type define
     */
    public static final int TYPE_DEVICE = isDevApi() ? 1:1;
    public static final int TYPE_DEFAULT = isDevApi() ? 2:2;
    /**
     * In dev mode Facebook, Google and Line map to 23, 25 and 34; otherwise they map to 3, 4 and
     * 23. The same number can therefore mean different logins: 23 is Facebook in dev mode and Line
     * otherwise.
     */
    public static final int TYPE_FACEBOOK = isDevApi() ? 23:3;
    public static final int TYPE_GOOGLE = isDevApi() ? 25:4;
    public static final int TYPE_LINE = isDevApi() ? 34:23;
    // The SG e-mail account.
    public static final int TYPE_ACCOUNT = TYPE_DEFAULT;

    /**
     * some key
     */
    public static final String registAction = "regist";

    private static final int TYPE_CODE_FIRST = 34;// dev-api代码值;
    private static final int TYPE_CODE_SECOND = 23;// api代码值;
    private static final String CODE_FIRST = "1";// dev-api代码值;
    private static final String CODE_SECOND = "2";// api代码值;

    public static final String CHANNEL_ID_A = isDevApi() ? "21":"8";
    public static final String CHANNEL_ID_B = isDevApi() ? "26":"9";
    public static final String CHANNEL_ID_C = isDevApi() ? "29":"12";
    
    /**
     * Any value not matched, including TYPE_DEFAULT and TYPE_LINE, returns "SGAccount".
     */
    public static String getLoginTypeName(int loginType){
    	// Compares against the mode-specific constants, so with isDevApi() true, 25 yields
    	// "Google" while 4 falls through to "SGAccount".
    	if (loginType == TYPE_DEVICE) {
			return "Device";
		}else if (loginType == TYPE_FACEBOOK) {
			return "Facebook";
		}else if (loginType == TYPE_GOOGLE) {
			return "Google";
		}else {
			return "SGAccount";
		}
    }

    public static boolean isDevApi() {
        // A missing entry yields the default "false", which lacks "dev-api", so the result is
        // false; the config is read again on every call.
        String safe = SGInfo.getValue(safeApiKey, "false");
        return TextUtils.isEmpty(safe) ? false : safe.contains("dev-api");
    }

    /**
     * 获取数字代码值;
     */
    public static String getDevApiCode(){
        return isDevApi() ? CODE_FIRST : CODE_SECOND;
    }

}
