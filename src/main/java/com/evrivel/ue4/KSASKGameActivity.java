/*
 * Runs the game's Android activity as the Java end of a native bridge: native code calls the
 * AndroidThunkJava_ methods, which pass analytics events, purchases, login requests and role data
 * on to the SDKs, and results go back to native code through the native methods. JSON strings from
 * native code are turned into a Bundle or a Map by the two static parsers before they reach the
 * analytics calls. A single RoleInfo instance is shared by every XGSDK call:
 * AndroidThunkJava_UpdateRoleInfo fills it, and later role, event and mission calls send its
 * current contents. Each lifecycle override calls super first and then passes the same event to
 * WELREVIO, and also to XGSDK for create, pause and resume. firebaseAnalytics is only set in
 * onCreate, so Firebase calls made before that log a line and return.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.PayResult;
import com.xgsdk.client.api.XGSDK;
import com.xgsdk.client.api.entity.PayInfo;
import com.xgsdk.client.api.entity.RoleInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between native engine code and the SDKs. Native code calls the AndroidThunkJava_ methods,
 * and SDK results go back through the native methods. This class is the WELREVIO UserCallBack, so
 * login, logout and init results arrive here as well.
 */
class KSASKGameActivity extends NativeActivity implements UserCallBack {

	/**
	 * logDebug puts this tag in front of every message, so lines in both the native log and
	 * GameActivity.Log start with it.
	 */
	protected static String logPrefix = "[KSAndroidSDK]";
	protected static boolean debugEnabled = false;
	protected static Bundle activityBundle;
	protected static Activity activity;

	/**
	 * Flattens a top-level JSON object into a Bundle for the Facebook and Firebase events. Null or
	 * empty input gives null. Malformed JSON is caught and printed, and the result is an empty
	 * Bundle, because new JSONObject throws before any key is added. For example,
	 * {"level":5,"score":2.5,"name":"a","ok":true} gives level=5L, score=2.5 and name="a", and no
	 * ok entry.
	 */
	public static Bundle ParseJsonParams2Bundle(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		Bundle bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			Iterator<String> it = jsonObject.keys();

			// The keys come back in whatever order org.json iterates them. A repeated key cannot
			// occur here because JSONObject keeps one value per key.
			while (it != null && it.hasNext()) {
				String key = it.next();
				Object value = jsonObject.get(key);
				// String, Double and whole-number values are kept. org.json parses 5 as Integer
				// (a long number as Long), kept as a long, and 5.0 as Double. Booleans, nulls
				// and nested objects are skipped.
				if (value instanceof String) {
					bundle.putString(key, (String) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Integer || value instanceof Long) {
					bundle.putLong(key, ((Number) value).longValue());
				} else {
					continue;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * Builds the AppsFlyer event map from a top-level JSON object. Each value is copied as
	 * org.json returned it, including nested objects and JSONObject.NULL, with no filtering by
	 * type, unlike ParseJsonParams2Bundle. Null or empty input gives null, and malformed JSON
	 * gives an empty map.
	 */
	public static Map<String, Object> parseJsonParams(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		Map<String, Object> eventParameters = new HashMap<String, Object>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(json);
			Iterator<String> it = jsonobject.keys();
			while (it != null && it.hasNext()) {
				String key = it.next();
				// The one renamed key: {"currency":"USD","price":1} becomes {af_currency=USD,
				// price=1}. The value is read again by name, which gives the same object as
				// get(key).
				if (key.equals("currency")) {
					eventParameters.put("af_currency",
							jsonobject.get("currency"));
				} else {
					eventParameters.put(key, jsonobject.get(key));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventParameters;
	}

	/*********************** AF Begin ***********************/

	public native void nativeOnDebugLog(String logInfo);

	/**
	 * Logs the raw arguments first, then sends the event together with the map that
	 * parseJsonParams built.
	 */
	public void AndroidThunkJava_AF_TrackEvent(String eventName, String eventValues) {

		logDebug("AF_TrackEvent p1:" + eventName + " p2:" + eventValues);
		// An empty eventValues turns into a null map here.
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName,
				parseJsonParams(eventValues));

	}

	/*********************** AF End ***********************/

	/*********************** FB Begin ***********************/

	public void AndroidThunkJava_FB_LogEvent(String eventName) {

		logDebug("FB_LogEvent p1:" + eventName);
		// Each call creates a new logger instead of keeping one on the activity.
		AppEventsLogger.newLogger(getApplicationContext()).logEvent(eventName);

	}

	/**
	 * The params string takes the same path as FireBase_LogEvent, so the two analytics calls
	 * receive identical Bundles for the same JSON.
	 */
	public void AndroidThunkJava_FB_LogEventWithParams(String eventName, String params) {
		logDebug("FB_LogEventWithParams p1:" + eventName + " p2:" + params);
		// An empty params turns into a null Bundle, so the event is logged without parameters.
		AppEventsLogger.newLogger(getApplicationContext()).logEvent(eventName,
				ParseJsonParams2Bundle(params));
	}

	/*********************** FB End ***********************/

	/*********************** SDK Begin ***********************/
	public native void nativeOnGetNewMessageNum(int msgnum);

	/**
	 * Receives the result for AndroidThunkJava_OpenHrefWeb. The only caller in this class passes
	 * 0.
	 */
	public native void nativeOnOpenHrefWeb(int result);

	/**
	 * customParams is passed on unchanged, and this method sends no result back to native code.
	 */
	public void AndroidThunkJava_AssociaAccount(String customParams) {
		logDebug("Try associa account");

		WELREVIO.getInstance().bindAccount(this, customParams);
	}

	public void AndroidThunkJava_GetNewMessageNum() {
		logDebug("Try GetNewMessageNum");

		// Asks WELREVIO for the unread message count by method name, with no arguments and "test"
		// as the last argument. The callback passes its type value to nativeOnGetNewMessageNum as
		// the count and does not read data or o.
		WELREVIO.getInstance().callSGMethod("getNewMessageNum", null,
				new SGGenericCallBack() {

					@Override
					public void onSGGenericCallBack(int type, String data,
							Object o) {
						nativeOnGetNewMessageNum(type);
					}
				}, "test");

	}

	/**
	 * The outcome does not come back from this call. It reaches onLoginSuccess, onLoginFail or
	 * onLoginCancel below, which forward it to native code once onResume has registered this
	 * activity with setUserCallBack.
	 */
	public void AndroidThunkJava_Login(String customParams) {
		logDebug("Try login:" + customParams);
		WELREVIO.getInstance().login(this, customParams);
	}

	/**
	 * The logout result comes back through onLogoutFinish, which forwards it to nativeOnLogout.
	 */
	public void AndroidThunkJava_Logout(String customParams) {
		logDebug("Try logout:" + customParams);
		WELREVIO.getInstance().logout(this, customParams);
	}

	/**
	 * Starts an WELREVIO purchase. Amounts go through exactly as the engine passed them, with no cent
	 * conversion. The result comes back asynchronously through one of the five PayCallBack methods
	 * below.
	 */
	public void AndroidThunkJava_Pay(String uid, String productId,
			String productName, String productDesc, String productUnit,
			double productUnitPrice, int productQuantity, double totalAmount,
			double payAmount, String currencyName, String roleId,
			String roleName, int roleLevel, String roleVipLevel,
			String serverId, String zoneId, String partyName,
			String virtualCurrencyBalance, String customInfo,
			String gameTradeNo, String gameCallbackUrl, String additionalParams) {
		// Fills the WELREVIO PayInfo from the 22 engine arguments. The only value converted is
		// roleLevel, which becomes its decimal string; the doubles keep the units the engine used.
		logDebug("SDK Pay");

		com.welrevio.client.api.entity.PayInfo payInfo = new com.welrevio.client.api.entity.PayInfo();
		payInfo.setUid(uid);// SDK 游戏账号id
		payInfo.setProductId(productId);// 商品id
		payInfo.setProductName(productName);// 商品名称
		payInfo.setProductDesc(productDesc);// 商品描述
		payInfo.setProductUnit(productUnit);// 价格单位
		payInfo.setProductUnitPrice(productUnitPrice);// 商品单价
		payInfo.setProductQuantity(productQuantity); // 购买商品数量
		payInfo.setTotalAmount(totalAmount); // 总金额
		payInfo.setPayAmount(payAmount); // 支付金额
		payInfo.setCurrencyName(currencyName); // 货币名称
		payInfo.setRoleId(roleId); // 用户角色ID
		payInfo.setRoleName(roleName); // 角色名称
		payInfo.setRoleLevel(String.valueOf(roleLevel)); // 用户等级
		payInfo.setRoleVipLevel(roleVipLevel); // 用户角色VIP等级
		payInfo.setServerId(serverId); // 服务器ID
		payInfo.setZoneId(zoneId); // 服务器区服ID
		payInfo.setPartyName(partyName); // 所属帮派名称
		payInfo.setVirtualCurrencyBalance(virtualCurrencyBalance); // 用户虚拟币余额
		payInfo.setCustomInfo(customInfo); // 自定义业务参数
		payInfo.setGameTradeNo(gameTradeNo); // 游戏订单号
		payInfo.setGameCallbackUrl(gameCallbackUrl);
		payInfo.setAdditionalParams(additionalParams); // 附加参数

		// The five callbacks forward the same 28 values to five different native methods: 22 come
		// from the PayInfo that the SDK hands back and 6 from payResult. The argument order has to
		// match the native declarations exactly.
		WELREVIO.getInstance().pay(this, payInfo, new PayCallBack() {

			@Override
			public void onPayCancel(com.welrevio.client.api.entity.PayInfo payInfo,
					PayResult payResult) {
				logDebug("SDK onPayCancel");
				// The role level goes back through Integer.parseInt, so a level of 12 that was
				// stored above as "12" returns to native code as 12.
				nativeOnPayCancel(payInfo.getUid(), payInfo.getProductId(),
						payInfo.getProductName(), payInfo.getProductDesc(),
						payInfo.getProductUnit(),
						payInfo.getProductUnitPrice(),
						payInfo.getProductQuantity(),
						payInfo.getTotalAmount(), payInfo.getPayAmount(),
						payInfo.getCurrencyName(), payInfo.getRoleId(),
						payInfo.getRoleName(),
						Integer.parseInt(payInfo.getRoleLevel()),
						payInfo.getRoleVipLevel(), payInfo.getServerId(),
						payInfo.getZoneId(), payInfo.getPartyName(),
						payInfo.getVirtualCurrencyBalance(),
						payInfo.getCustomInfo(), payInfo.getGameTradeNo(),
						payInfo.getGameCallbackUrl(),
						payInfo.getAdditionalParams(), payResult.getCode(),
						payResult.getMsg(), payResult.getGameTradeNo(),
						payResult.getSgTradeNo(), payResult.getChannelCode(),
						payResult.getChannelMsg());
			}

			@Override
			public void onPayFail(com.welrevio.client.api.entity.PayInfo payInfo,
					PayResult payResult) {
				logDebug("SDK onPayFail");
				// Uses the same argument order as onPayCancel. Only the native target differs.
				nativeOnPayFail(payInfo.getUid(), payInfo.getProductId(),
						payInfo.getProductName(), payInfo.getProductDesc(),
						payInfo.getProductUnit(),
						payInfo.getProductUnitPrice(),
						payInfo.getProductQuantity(), payInfo.getTotalAmount(),
						payInfo.getPayAmount(), payInfo.getCurrencyName(),
						payInfo.getRoleId(), payInfo.getRoleName(),
						Integer.parseInt(payInfo.getRoleLevel()),
						payInfo.getRoleVipLevel(), payInfo.getServerId(),
						payInfo.getZoneId(), payInfo.getPartyName(),
						payInfo.getVirtualCurrencyBalance(),
						payInfo.getCustomInfo(), payInfo.getGameTradeNo(),
						payInfo.getGameCallbackUrl(),
						payInfo.getAdditionalParams(), payResult.getCode(),
						payResult.getMsg(), payResult.getGameTradeNo(),
						payResult.getSgTradeNo(), payResult.getChannelCode(),
						payResult.getChannelMsg());
			}

			@Override
			public void onPayOthers(
					com.welrevio.client.api.entity.PayInfo payInfo,
					PayResult payResult) {
				logDebug("SDK onPayOthers");
				// Uses the same 28-value layout as the other four callbacks, sent to
				// nativeOnPayOthers.
				nativeOnPayOthers(payInfo.getUid(), payInfo.getProductId(),
						payInfo.getProductName(), payInfo.getProductDesc(),
						payInfo.getProductUnit(),
						payInfo.getProductUnitPrice(),
						payInfo.getProductQuantity(), payInfo.getTotalAmount(),
						payInfo.getPayAmount(), payInfo.getCurrencyName(),
						payInfo.getRoleId(), payInfo.getRoleName(),
						Integer.parseInt(payInfo.getRoleLevel()),
						payInfo.getRoleVipLevel(), payInfo.getServerId(),
						payInfo.getZoneId(), payInfo.getPartyName(),
						payInfo.getVirtualCurrencyBalance(),
						payInfo.getCustomInfo(), payInfo.getGameTradeNo(),
						payInfo.getGameCallbackUrl(),
						payInfo.getAdditionalParams(), payResult.getCode(),
						payResult.getMsg(), payResult.getGameTradeNo(),
						payResult.getSgTradeNo(), payResult.getChannelCode(),
						payResult.getChannelMsg());
			}

			@Override
			public void onPayProgress(
					com.welrevio.client.api.entity.PayInfo payInfo,
					PayResult payResult) {
				logDebug("SDK onPayProgress");
				// Sends the progress report in the same layout. Native code tells it apart from
				// the other outcomes only by which method is called.
				nativeOnPayProgress(payInfo.getUid(), payInfo.getProductId(),
						payInfo.getProductName(), payInfo.getProductDesc(),
						payInfo.getProductUnit(),
						payInfo.getProductUnitPrice(),
						payInfo.getProductQuantity(), payInfo.getTotalAmount(),
						payInfo.getPayAmount(), payInfo.getCurrencyName(),
						payInfo.getRoleId(), payInfo.getRoleName(),
						Integer.parseInt(payInfo.getRoleLevel()),
						payInfo.getRoleVipLevel(), payInfo.getServerId(),
						payInfo.getZoneId(), payInfo.getPartyName(),
						payInfo.getVirtualCurrencyBalance(),
						payInfo.getCustomInfo(), payInfo.getGameTradeNo(),
						payInfo.getGameCallbackUrl(),
						payInfo.getAdditionalParams(), payResult.getCode(),
						payResult.getMsg(), payResult.getGameTradeNo(),
						payResult.getSgTradeNo(), payResult.getChannelCode(),
						payResult.getChannelMsg());
			}

			@Override
			public void onPaySuccess(
					com.welrevio.client.api.entity.PayInfo payInfo,
					PayResult payResult) {
				logDebug("SDK onPaySuccess");
				// The success path. resultGameTradeNo and sgTradeNo come from payResult, not from
				// the PayInfo built above.
				nativeOnPaySuccess(payInfo.getUid(), payInfo.getProductId(),
						payInfo.getProductName(), payInfo.getProductDesc(),
						payInfo.getProductUnit(),
						payInfo.getProductUnitPrice(),
						payInfo.getProductQuantity(), payInfo.getTotalAmount(),
						payInfo.getPayAmount(), payInfo.getCurrencyName(),
						payInfo.getRoleId(), payInfo.getRoleName(),
						Integer.parseInt(payInfo.getRoleLevel()),
						payInfo.getRoleVipLevel(), payInfo.getServerId(),
						payInfo.getZoneId(), payInfo.getPartyName(),
						payInfo.getVirtualCurrencyBalance(),
						payInfo.getCustomInfo(), payInfo.getGameTradeNo(),
						payInfo.getGameCallbackUrl(),
						payInfo.getAdditionalParams(), payResult.getCode(),
						payResult.getMsg(), payResult.getGameTradeNo(),
						payResult.getSgTradeNo(), payResult.getChannelCode(),
						payResult.getChannelMsg());
			}
		});
	}

	/**
	 * customParams goes to WELREVIO unchanged. This method calls no native method itself.
	 */
	public void AndroidThunkJava_SwitchAccount(String customParams) {
		logDebug("Try switch account:" + customParams);
		WELREVIO.getInstance().switchAccount(this, customParams);
	}

	public void AndroidThunkJava_OpenFAQWeb() {
		logDebug("Try OpenFAQWeb");
		// The activity is the only element of the argument array. Because no callback is given,
		// nothing reports back to native code.
		WELREVIO.getInstance().callSGMethod("openFAQWeb", new Object[] { this },null, null);
	}

	public void AndroidThunkJava_OpenUCenter(String customParams) {
		logDebug("Try open ucenter");
		// Opens the user center with this activity and the caller's customParams, and returns
		// nothing to native code.
		WELREVIO.getInstance().openUserCenter(this, customParams);
	}

	public void AndroidThunkJava_OpenHrefWeb(String url, String title) {
		logDebug("Try OpenHrefWeb");
		WELREVIO.getInstance().openWebActivity(this, url, title);
		// This is sent as soon as openWebActivity returns, so the 0 does not wait for any page
		// result.
		nativeOnOpenHrefWeb(0);
	}

	public void AndroidThunkJava_UnBindDevice() {

	}

	/*********************** SDK End ***********************/

	/*********************** FireBase Begin ***********************/
	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * The event is logged with params parsed by ParseJsonParams2Bundle, so empty params log the
	 * event with a null Bundle.
	 */
	public void AndroidThunkJava_FireBase_LogEvent(String eventName,
			String params) {
		logDebug("FireBase_LogEvent Event:" + eventName + " param:" + params);

		// firebaseAnalytics stays null until onCreate assigns it, so events sent earlier are
		// dropped after a debug line.
		if (firebaseAnalytics == null) {
			logDebug("FireBase_LogEvent Error, mFirebaseAnalytics is null.");
			return;
		}

		firebaseAnalytics.logEvent(eventName,
				ParseJsonParams2Bundle(params));
	}

	public void AndroidThunkJava_FireBase_SetUserProperty(String name,
			String value) {
		logDebug("FireBase_SetUserProperty key:" + name + " Value:" + value);

		// Uses the same null guard as FireBase_LogEvent, so a property set before onCreate is
		// lost.
		if (firebaseAnalytics == null) {
			logDebug("FireBase_SetUserProperty Error, mFirebaseAnalytics is null.");
			return;
		}

		// value is passed as it is, unlike FireBase_LogEvent, which parses its params as
		// JSON.
		firebaseAnalytics.setUserProperty(name, value);
	}

	/*********************** FireBase End ***********************/

	/*********************** XSDK Begin ***********************/
	RoleInfo roleInfo = new RoleInfo();

	/**
	 * Reports role creation with the shared roleInfo, so AndroidThunkJava_UpdateRoleInfo has to
	 * run first. Otherwise the SDK gets the RoleInfo exactly as it was constructed.
	 */
	public void AndroidThunkJava_OnCreateRole() {
		logDebug("OnCreateRole");

		XGSDK.getInstance().onCreateRole(roleInfo);
	}

	public void AndroidThunkJava_OnEnterGame() {
		logDebug("OnEnterGame");

		// Sends roleInfo as UpdateRoleInfo and OnRoleLevelup last left it.
		XGSDK.getInstance().onEnterGame(roleInfo);
	}

	public void AndroidThunkJava_OnRoleLevelup(int roleLevel) {
		logDebug("OnRoleLevelup");

		// Changes the level inside the shared roleInfo before reporting, so later OnEnterGame,
		// OnEvent and mission calls also carry it. For example, 12 is stored as "12".
		roleInfo.setRoleLevel(String.valueOf(roleLevel));
		XGSDK.getInstance().onRoleLevelup(roleInfo);
	}

	public void AndroidThunkJava_OnPayFinish(String uid, String productId,
			String productName, String productDesc, String productUnit,
			double productUnitPrice, int productQuantity, double totalAmount,
			double payAmount, String currencyName, String roleId,
			String roleName, int roleLevel, String roleVipLevel,
			String serverId, String zoneId, String partyName,
			String virtualCurrencyBalance, String customInfo,
			String gameTradeNo, String gameCallbackUrl, String additionalParams) {
		logDebug("OnPayFinish");
		// Uses XGSDK's PayInfo, not WELREVIO's, and unlike AndroidThunkJava_Pay it turns the three
		// amounts into whole cents.
		PayInfo payInfo = new PayInfo();
		payInfo.setUid(uid);// SDK 游戏账号id
		payInfo.setProductId(productId);// 商品id
		payInfo.setProductName(productName);// 商品名称
		payInfo.setProductDesc(productDesc);// 商品描述
		payInfo.setProductUnit(productUnit);// 价格单位
		// 商品单价 ,数字不带货币符号，精确到分，如果是7元，这里是700，6.50元，这里是650
		payInfo.setProductUnitPrice((int) (productUnitPrice * 100));
		payInfo.setProductQuantity(productQuantity); // 购买商品数量
		// 总金额，单位分
		payInfo.setTotalAmount((int) (totalAmount * 100));
		payInfo.setPayAmount((int) (payAmount * 100)); // 支付金额，单位分
		payInfo.setCurrencyName(currencyName); // 货币名称
		payInfo.setRoleId(roleId); // 用户角色ID
		payInfo.setRoleName(roleName); // 角色名称
		payInfo.setRoleLevel(String.valueOf(roleLevel)); // 用户等级
		payInfo.setRoleVipLevel(roleVipLevel); // 用户角色VIP等级
		payInfo.setServerId(serverId); // 服务器ID
		payInfo.setZoneId(zoneId); // 服务器区服ID
		payInfo.setPartyName(partyName); // 所属帮派名称
		payInfo.setVirtualCurrencyBalance(virtualCurrencyBalance); // 用户虚拟币余额
		payInfo.setCustomInfo(customInfo); // 自定义业务参数
		payInfo.setGameTradeNo(gameTradeNo); // 游戏订单号
		payInfo.setGameCallbackUrl(gameCallbackUrl);
		payInfo.setAdditionalParams(additionalParams); // 附加参数
		// This only reports the finished purchase. Nothing comes back to native code.
		XGSDK.getInstance().onPayFinish(payInfo);
	}

	/**
	 * eventXData is attached only when it parses as a JSON object. Null, empty or invalid text
	 * sends the event with a null customInfo, and invalid text is also logged. eventName itself is
	 * not logged here.
	 */
	public void AndroidThunkJava_OnEvent(String eventName, String eventCategory,
			int eventXType, String eventXData) {

		JSONObject customInfo = null;
		if (eventXData != null && !eventXData.isEmpty()) {
			try {
				customInfo = new JSONObject(eventXData);
			} catch (JSONException e) {
				logDebug("onEvent get invalid json:" + eventXData + " err:" + e.toString());
			}
		}
		// Uses the shared roleInfo as last updated, so the event carries the role level and ids
		// set by earlier calls.
		XGSDK.getInstance().onEvent(roleInfo, eventName, eventCategory,
				eventXType, customInfo);
	}

	/**
	 * Only stores values in the shared roleInfo and calls no SDK; the next XGSDK call sends them.
	 * roleLevel and roleVipLevel become decimal strings, for example 3 becomes "3".
	 */
	public void AndroidThunkJava_UpdateRoleInfo(String uid, String serverId,
			String serverName, String zoneId, String zoneName, String roleId,
			String roleName, String roleType, String roleCreateTime,
			int roleLevel, int roleVipLevel, String partyName, String gender,
			String balance) {
		logDebug("UpdateRoleInfo");
		roleInfo.setUid(uid); // 设置玩家uid
		roleInfo.setServerId(serverId); // 设置服务器ID
		roleInfo.setServerName(serverName); // 设置服务器名称
		roleInfo.setZoneId(zoneId); // 设置区服ID
		roleInfo.setZoneName(zoneName); // 设置区服名称
		roleInfo.setRoleId(roleId); // 设置角色ID
		roleInfo.setRoleName(roleName); // 设置角色名称
		roleInfo.setRoleType(roleType); // 设置角色类型
		// roleCreateTime is a decimal count of seconds, turned into milliseconds for Date: "120"
		// gives 120000 ms after the epoch. Null or non-numeric text makes Long.parseLong throw
		// NumberFormatException back to the caller, leaving the fields above changed and the ones
		// below as they were.
		roleInfo.setRoleCreateTime(new Date(Long.parseLong(roleCreateTime)
				* 1000)); // 设置角色创建时间
		roleInfo.setRoleLevel(String.valueOf(roleLevel)); // 设置用户等级
		roleInfo.setRoleVipLevel(String.valueOf(roleVipLevel)); // 设置用户角色VIP等级
		roleInfo.setPartyName(partyName); // 设置角色帮派名称
		roleInfo.setGender(gender); // 设置用户性别
		roleInfo.setBalance(balance); // 设置用户余额
	}

	/**
	 * The three mission calls take the same arguments and differ only in the XGSDK method. Each
	 * sends the shared roleInfo with them.
	 */
	public void AndroidThunkJava_OnMissionBegin(String missionId,
			String missionName, int missionType, int challenges, String gender) {
		logDebug("OnMissionBegin");
		XGSDK.getInstance().onMissionBegin(roleInfo, missionId, missionName,
				missionType, challenges, gender);
	}

	public void AndroidThunkJava_OnMissionFail(String missionId,
			String missionName, int missionType, int challenges, String gender) {
		logDebug("OnMissionFail");
		// Sends the same arguments as OnMissionBegin, so native code passes the mission id again
		// rather than relying on stored state.
		XGSDK.getInstance().onMissionFail(roleInfo, missionId, missionName,
				missionType, challenges, gender);
	}

	public void AndroidThunkJava_OnMissionSuccess(String missionId,
			String missionName, int missionType, int challenges, String gender) {
		logDebug("OnMissionSuccess");
		XGSDK.getInstance().onMissionSuccess(roleInfo, missionId, missionName,
				missionType, challenges, gender);
	}

	/*********************** XSDK End ***********************/

	/*********************** Activity Overlay Begin ***********************/

	// SDK初始化成功回调
	public native void nativeOnInitSuccess(int resultCode, String resultMsg,
			String channelResultMsg);

	// SDK初始化失败回调
	public native void nativeOnInitFail(int resultCode, String resultMsg,
			String channelResultMsg);

	// 登录成功回调
	public native void nativeOnLoginSuccess(String uid, String token,
			String showName, String channelId, String certification,
			String isRelated, String imageUrl, String gender, String nickName,
			String width, String height);

	// 登录失败回调
	public native void nativeOnLoginFailed(int resultCode, String resultMsg,
			String channelResultMsg);

	// 登录取消回调
	public native void nativeOnLoginCancel(int resultCode, String resultMsg);

	// 登出成功回调
	public native void nativeOnLogout(int resultCode, String resultMsg);

	// 支付成功回调
	public native void nativeOnPaySuccess(String payInfoUid,
			String payInfoProductId, String payInfoProductName,
			String payInfoProductDesc, String payInfoProductUnit,
			double payInfoProductUnitPrice, int payInfoProductQuantity,
			double payInfoTotalAmount, double payInfoPayAmount,
			String payInfoCurrencyName, String payInfoRoleId,
			String payInfoRoleName, int payInfoRoleLevel,
			String payInfoRoleVipLevel, String payInfoServerId,
			String payInfoZoneId, String payInfoPartyName,
			String payInfoVirtualCurrencyBalance, String payInfoCustomInfo,
			String payInfoGameTradeNo, String payInfoGameCallbackUrl,
			String payInfoAdditionalParams, int resultCode, String resultMsg,
			String resultGameTradeNo, String sgTradeNo, String channelCode,
			String channelMsg);

	// 支付失败回调
	public native void nativeOnPayFail(String payInfoUid,
			String payInfoProductId, String payInfoProductName,
			String payInfoProductDesc, String payInfoProductUnit,
			double payInfoProductUnitPrice, int payInfoProductQuantity,
			double payInfoTotalAmount, double payInfoPayAmount,
			String payInfoCurrencyName, String payInfoRoleId,
			String payInfoRoleName, int payInfoRoleLevel,
			String payInfoRoleVipLevel, String payInfoServerId,
			String payInfoZoneId, String payInfoPartyName,
			String payInfoVirtualCurrencyBalance, String payInfoCustomInfo,
			String payInfoGameTradeNo, String payInfoGameCallbackUrl,
			String payInfoAdditionalParams, int resultCode, String resultMsg,
			String resultGameTradeNo, String sgTradeNo, String channelCode,
			String channelMsg);

	// 支付取消回调
	public native void nativeOnPayCancel(String payInfoUid,
			String payInfoProductId, String payInfoProductName,
			String payInfoProductDesc, String payInfoProductUnit,
			double payInfoProductUnitPrice, int payInfoProductQuantity,
			double payInfoTotalAmount, double payInfoPayAmount,
			String payInfoCurrencyName, String payInfoRoleId,
			String payInfoRoleName, int payInfoRoleLevel,
			String payInfoRoleVipLevel, String payInfoServerId,
			String payInfoZoneId, String payInfoPartyName,
			String payInfoVirtualCurrencyBalance, String payInfoCustomInfo,
			String payInfoGameTradeNo, String payInfoGameCallbackUrl,
			String payInfoAdditionalParams, int resultCode, String resultMsg,
			String resultGameTradeNo, String sgTradeNo, String channelCode,
			String channelMsg);

	// 支付进度回调
	public native void nativeOnPayProgress(String payInfoUid,
			String payInfoProductId, String payInfoProductName,
			String payInfoProductDesc, String payInfoProductUnit,
			double payInfoProductUnitPrice, int payInfoProductQuantity,
			double payInfoTotalAmount, double payInfoPayAmount,
			String payInfoCurrencyName, String payInfoRoleId,
			String payInfoRoleName, int payInfoRoleLevel,
			String payInfoRoleVipLevel, String payInfoServerId,
			String payInfoZoneId, String payInfoPartyName,
			String payInfoVirtualCurrencyBalance, String payInfoCustomInfo,
			String payInfoGameTradeNo, String payInfoGameCallbackUrl,
			String payInfoAdditionalParams, int resultCode, String resultMsg,
			String resultGameTradeNo, String sgTradeNo, String channelCode,
			String channelMsg);

	// 支付其他错误码回调
	public native void nativeOnPayOthers(String payInfoUid,
			String payInfoProductId, String payInfoProductName,
			String payInfoProductDesc, String payInfoProductUnit,
			double payInfoProductUnitPrice, int payInfoProductQuantity,
			double payInfoTotalAmount, double payInfoPayAmount,
			String payInfoCurrencyName, String payInfoRoleId,
			String payInfoRoleName, int payInfoRoleLevel,
			String payInfoRoleVipLevel, String payInfoServerId,
			String payInfoZoneId, String payInfoPartyName,
			String payInfoVirtualCurrencyBalance, String payInfoCustomInfo,
			String payInfoGameTradeNo, String payInfoGameCallbackUrl,
			String payInfoAdditionalParams, int resultCode, String resultMsg,
			String resultGameTradeNo, String sgTradeNo, String channelCode,
			String channelMsg);

	/**
	 * Each message goes twice, prefixed with logPrefix: once to native code through
	 * nativeOnDebugLog and once to GameActivity.Log.debug. Every log line in this class, including
	 * those inside SDK callbacks, goes through this method.
	 */
	protected void logDebug(String msg) {
		nativeOnDebugLog(logPrefix + msg);
		GameActivity.Log.debug(logPrefix + msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on after super, whatever its request code.
		WELREVIO.getInstance().onActivityResult(this, requestCode, resultCode,
				data);
	}

	@Override
	public void onBackPressed() {
		// The default onBackPressed may already have requested finish by the time WELREVIO is told.
		super.onBackPressed();
		// The back press goes to WELREVIO after the framework's default handling.
		WELREVIO.getInstance().onBackPressed(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// WELREVIO sees newConfig after super has handled it.
		WELREVIO.getInstance().onConfigurationChanged(this, newConfig);
	}

	// FCMEvent回调
	public native void nativeOnFCMEvent(String FCMEventJson);

	// 更新FCMToken回调
	public native void nativeOnFirebaseTokenUpdate(String FirebaseToken);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework's onCreate runs before WELREVIO and XGSDK are initialised with this activity.
		// Firebase setup follows both SDKs.
		super.onCreate(savedInstanceState);
		WELREVIO.getInstance().onCreate(this, savedInstanceState);
		XGSDK.getInstance().onCreate(this);

		// 使用firebase统计
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The token is fetched asynchronously, so nativeOnFirebaseTokenUpdate may arrive after the
		// nativeOnFCMEvent call below. A failed task or a null token is sent as "", so native code
		// gets one call either way.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (task.isSuccessful() && task.getResult() != null) {
							logDebug("OnFirebaseTokenUpdate: " + task.getResult());
							nativeOnFirebaseTokenUpdate(task.getResult());
						} else {
							logDebug("OnFirebaseTokenUpdate: null");
							nativeOnFirebaseTokenUpdate("");
						}
					}
				});

		// FCMEvent is read only from the launching intent here. onNewIntent passes later intents
		// to WELREVIO alone. Native code always receives one call, with "" when the extra is absent.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("FCMEvent")) {
			String FCMEvent = intent.getStringExtra("FCMEvent");
			logDebug("FCMEvent: " + FCMEvent);
			// The extra is forwarded as a string exactly as it came, with no JSON check here.
			nativeOnFCMEvent(FCMEvent);
		} else {
			nativeOnFCMEvent("");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only WELREVIO is told of destruction in this method.
		WELREVIO.getInstance().onDestroy(this);
	}

	/**
	 * The init and login handlers below pass code, msg and channelcode to their native
	 * counterparts unchanged. onLoginFail goes to nativeOnLoginFailed.
	 */
	@Override
	public void onInitFail(int code, String msg, String channelcode) {
		logDebug("onInitFail");
		nativeOnInitFail(code, msg, channelcode);
	}

	@Override
	public void onInitSuccess(int code, String msg, String channelcode) {
		logDebug("onInitSuccess");
		nativeOnInitSuccess(code, msg, channelcode);
	}

	@Override
	public void onLoginCancel(int code, String msg) {
		logDebug("onLoginCancel");
		nativeOnLoginCancel(code, msg);
	}

	@Override
	public void onLoginFail(int code, String msg, String channelcode) {
		logDebug("onLoginFail");
		nativeOnLoginFailed(code, msg, channelcode);
	}

	@Override
	public void onLoginSuccess(int type, String accountinfo) {
		logDebug("onLoginSuccess");
		// 需要base64解码
		byte[] decodedBytes = Base64.decode(accountinfo, Base64.NO_WRAP);
		String userData = new String(decodedBytes);
		try {
			JSONObject obj = new JSONObject(userData);
			// optString returns "" for a missing key, so none of these strings reaches native code
			// as null.
			String uid = obj.optString("uid");
			String token = obj.optString("token");
			String showName = obj.optString("showName");
			String channelId = obj.optString("channel_id");
			String certification = obj.optString("certification");
			String isRelated = obj.optString("isRelated");

			// ext is optional. When it is absent or not an object, the five extension fields stay
			// "".
			JSONObject userExtension = obj.optJSONObject("ext");

			String imageUrl = "";
			String gender = "";
			String nickName = "";
			String width = "";
			String height = "";

			if (userExtension != null) {
				imageUrl = userExtension.optString("imageUrl");
				gender = userExtension.optString("gender");
				nickName = userExtension.optString("nickName");
				width = userExtension.optString("width");
				height = userExtension.optString("height");
			}

			nativeOnLoginSuccess(uid, token, showName, channelId, certification, isRelated, imageUrl, gender, nickName, width, height);
		} catch (JSONException e) {
			logDebug("LoginSuccess get invalid json:" + userData + " err:" + e.toString());
			// Bad JSON still calls nativeOnLoginSuccess, with uid "-1" and showName "LoginError"
			// as markers and every other field "", so native code has to check uid to tell a
			// failed parse.
			nativeOnLoginSuccess("-1", "", "LoginError", "", "", "", "", "", "", "", "");
		}
	}

	@Override
	public void onLogoutFinish(int code, String msg) {
		logDebug("onLogoutFinish");
		// Passes the logout code and message unchanged. No fields on this activity are cleared
		// here.
		nativeOnLogout(code, msg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later intents go only to WELREVIO. Their FCMEvent extra is not read and no
		// nativeOnFCMEvent call is made.
		WELREVIO.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WELREVIO pauses before XGSDK, the same order onResume uses when resuming.
		WELREVIO.getInstance().onPause(this);
		XGSDK.getInstance().onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach WELREVIO after super, for any request code.
		WELREVIO.getInstance().onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Together with onStart and onStop, this only forwards to WELREVIO; XGSDK gets no restart,
		// start or stop calls.
		WELREVIO.getInstance().onRestart(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// WELREVIO reads the restored Bundle after super has restored the activity's own state.
		WELREVIO.getInstance().onRestoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume makes the same calls in the same order: WELREVIO resumes, gets its
		// network-check host, and registers this activity for user callbacks, and then XGSDK
		// resumes.
		WELREVIO.getInstance().onResume(this);

		// 设置检测网络连接的地址
		WELREVIO.getInstance().setPingServer("baidu.com");

		// This is the only place in this class where the activity registers itself for WELREVIO user
		// callbacks. It happens on every resume, after WELREVIO.onResume.
		WELREVIO.getInstance().setUserCallBack(this);
		XGSDK.getInstance().onResume(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// WELREVIO writes into the same outState after super, so its entries sit beside the
		// framework's.
		WELREVIO.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		WELREVIO.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		WELREVIO.getInstance().onStop(this);
	}

	/*********************** Activity Overlay End ***********************/
}
