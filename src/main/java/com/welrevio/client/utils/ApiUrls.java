/*
 * Central table of server endpoint strings, built once when the class loads. Center and operations
 * hosts switch between live and test hosts on AppConfig.isDevApi(). The service endpoints hang off
 * a base from SGInfo under a key, falling back to a built-in default. Changing SGInfo or the dev
 * flag after the class has loaded leaves every constant unchanged.
 */
package com.welrevio.client.utils;

import app.config.AppConfig;
import app.util.common.LogUtils;

import com.welrevio.client.api.utils.SGInfo;

public class ApiUrls {

	/**
	 * These two must stay declared above the fields that call getSafeApiBase: static fields are
	 * set in source order, so moving them lower would hand SGInfo null for both the key and the
	 * default.
	 */
	private static String safeApiKey = "SgSafeApi";
	private static String safeApiBaseUrl = "https://safeapi.vendor.example/v2/";

	/**
	 * Runs and logs once for each base field below, during class initialisation.
	 */
	private static String getSafeApiBase() {
		String ret = SGInfo.getValue(safeApiKey, safeApiBaseUrl);
		LogUtils.debug("safe api " + ret);
		
		return ret;
	}

	private final static String centerUrl = "https://center.vendor.example";
	private final static String opUrl = "https://op.vendor.example";
	
	public final static String testCenterUrl = "https://test-center.vendor-test.example";
	public final static String testOpUrl = "https://test-op.vendor-test.example";
	
	/**
	 * The dev flag is read at class load, so every URL built from centerHost or opHost is fixed
	 * for the life of the process.
	 */
	public final static String centerHost = AppConfig.isDevApi() ? testCenterUrl : centerUrl;
	
	public final static String opHost = AppConfig.isDevApi() ? testOpUrl : opUrl;

	private final static String pOutBaseUrl = getSafeApiBase() + "pout/";
	private final static String uOutBaseUrl = getSafeApiBase() + "uout/";
	/**
	 * Unlike its siblings this base has no trailing slash, so its endpoints start with "/".
	 */
	private final static String gameUserBaseUrl = getSafeApiBase() + "gameusersdk";
	
	private static String uChannelBaseUrl = getSafeApiBase() + "uchannel/";	
	private static String pChannelBaseUrl = getSafeApiBase() + "pchannel/";	
	
	/**
	 * centerHost ends without a slash, so each page path supplies its own leading one.
	 */
	public final static String rechargeIndexUrl = centerHost + "/recharge/index";

	public final static String userPageUrl = centerHost + "/user";

	public final static String faqPageUrl = centerHost + "/faq";

	public final static String htmlPageUrl = centerHost + "/html";
	// auth接口
	// 设备注册
	public final static String deviceAuthUrl = uOutBaseUrl + "auth/android/device";
	// ANDROID_ID生成
	public final static String androidIdGeneUrl = uOutBaseUrl + "auth/android_id/gene";
	// 邮箱登录
	public final static String emailAuthUrl = uOutBaseUrl + "auth/email";
	// 邮箱注册
	public final static String registUrl = uOutBaseUrl + "auth/regist";
	//登出
	public final static String logoutUrl = uOutBaseUrl + "auth/logout";
	// 自动发送邮箱验证码
	public final static String sendCodeUrl = uOutBaseUrl + "auth/send_code";
	// 检查邮箱验证码
	public final static String checkCodeUrl = uOutBaseUrl + "auth/check_code";
	// 重置登录密码
	public final static String resetPasswordUrl = uOutBaseUrl + "auth/reset_pw";
	
	//用户信息
	public final static String infoGetUrl= uOutBaseUrl + "info/get";
	
	public final static String newRelateTypeUrl= uOutBaseUrl + "info/new_relate_type";
	
	public final static String newRelateEmailUrl= uOutBaseUrl + "new_relate/email";

	public final static String loginUrl = gameUserBaseUrl + "/user/login";

	public final static String registBindUrl = gameUserBaseUrl + "/user/regist_bind";

	
	//facebook登录
	public final static String newRelateFacebookUrl= uOutBaseUrl + "new_relate/facebook";	
	
	/**
	 * This one, channelParamUrl and verifyPayUrl end in a slash, unlike most other endpoints here.
	 */
	public final static String relateBindUrl = uChannelBaseUrl + "relate/bind/";

	//googleplay登录
	public final static String newRelateGooglePlayUrl= uOutBaseUrl + "new_relate/google_play";	
	
	public final static String auditStatusUrl = uOutBaseUrl + "info/audit_status";
	
	public final static String noticeInfoUrl = uOutBaseUrl + "other/getNoticeInfo";
	
	public final static String faqNewMessageNumberUrl = uOutBaseUrl + "other/getFaqNewMessageNumber";
	
	//充值
	public final static String paramConfirmUrl = pOutBaseUrl + "info/param/confirm";
	public final static String adGetUrl = uOutBaseUrl + "ad/get";	
	
	public final static String channelParamUrl = uChannelBaseUrl + "get-channel-param/";
	
	public final static String sgPayUrl = pOutBaseUrl + "p_order/purchase_order/sg_pay";
	
	public final static String goodPriceUrl = pOutBaseUrl + "info/good/price";
	
	public final static String sgPayPreDataUrl = pOutBaseUrl + "info/sg_pay/pre_data";
	
	public final static String createOrderUrl = pOutBaseUrl + "p_order/create";
	
	public final static String verifyPayUrl = pChannelBaseUrl + "order/channel_pay/";
	
	public final static String cafebazaarKeyUrl = pOutBaseUrl + "info/cafebazaar_key";
	
	public final static String cafebazaarPayUrl = pOutBaseUrl + "p_order/cafebazaar_pay";

	// 重置设备（内部）
	public final static String testDeviceResetUrl = uOutBaseUrl + "test/device/reset";
	
}
