/*
 * Turns JSON response strings from a game SDK server into result objects, maps, bundles and stored
 * preferences, and builds small JSON arrays of keys to send back. Many parsers follow one pattern:
 * an empty string or the sentinel "Disconnet" returns early with an error result, otherwise the
 * top-level "code" is read and only a code of 0 leads on to the "result" object. Most parsers
 * catch their own exceptions, so callers usually get a default or reset object instead of an
 * exception. Methods that take a Context or Activity also write parsed values into LoginPrefs.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.util.common.LogUtils;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.SdkFacade.LoginResult;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;
import app.login.PayManager.OrderInfo;
import com.velberia.ads.bean.AdvInfo;
import sdk.facade.model.AdvertiseData;
import sdk.facade.model.PrePayData;
import sdk.facade.model.UserSession;
import app.sdk.game.client.model.VerifyResult;

import com.welrevio.client.api.utils.SGInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwJsonParser {

	private static String TAG = "SGHwParserJson";

	/**
	 * Returns def when value is null or not a plain base-10 int, so a raw field can be passed
	 * straight in: "12" gives 12, while "12.5", "abc" or null give def.
	 */
	public static int parseIntOrDefault(String value, int def) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
		}

		return def;
	}


	/**
	 * Copies each non-empty paramKey/paramValue pair under result.paramInfoList into LoginPrefs,
	 * URL-decoding the value as UTF-8 first. An exception, such as one entry missing a key, stops
	 * the loop at that entry and keeps any pairs already stored.
	 */
	public static void parseConfig(final String json, Activity activity) {
		try {
			JSONObject config = new JSONObject(json);

			int code = config.getInt("code");

			if (code != 0) {
				SdkUtils.logDebug(TAG, "parseCfg code " + code);
				return;
			}
			JSONArray pairs = config.getJSONObject("result").getJSONArray(
					"paramInfoList");

			// getJSONArray throws rather than returning null when the key is missing, so this
			// guard in practice stops on an empty array.
			if ((pairs == null) || (pairs.length() <= 0)) {
				SdkUtils.logDebug(TAG, "parseCfg pairs null");
				return;
			}

			int size = pairs.length();

			for (int i = 0; i < size; i++) {
				JSONObject detail = pairs.getJSONObject(i);

				String key = detail.getString("paramKey");
				String value = URLDecoder.decode(detail.getString("paramValue"),
						"UTF-8");

				// The check runs after decoding, so a value that decodes to an empty string is
				// skipped too.
				if (key == null || value == null || key.length() <= 0
						|| value.length() <= 0) {
					continue;
				}

				LoginPrefs.setConfig(activity, key, value);
			}
		} catch (Exception e) {
			// ignore
		}
	}


	/**
	 * Returns a map from order id to whether its status string is exactly "50". It never returns
	 * null: bad input, a non-zero code or an early parse error give an empty map, and an error
	 * partway through the loop keeps the entries already added.
	 */
	public static Map<String, Boolean> parseOrderStatus(final String json) {
		final Map<String, Boolean> states = new HashMap<String, Boolean>();

		// The sentinel comparison calls equals on the literal, so a null json does not throw
		// before the null test.
		if ("Disconnet".equals(json) || json == null || "".equals(json)
				|| TextUtils.isEmpty(json)) {
			return states;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);

			// status "50" marks a finished order
			if (serverCode == 0) {

				JSONObject orders = js.getJSONObject("result").getJSONObject(
						"order_status");

				if (orders != null) {
					for (Iterator<String> itr = orders.keys(); itr.hasNext(); ) {
						final String orderId = itr.next();
						final String status = orders.getString(orderId);

						// Example: {"A1":"50","B2":"10"} gives A1=true and B2=false.
						states.put(orderId, status != null && "50".equals(status));
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return states;
	}

	/**
	 * 获取计费SDK的配置: price 和 sgPoint
	 */
	public static PrePayData parsePriceInfo(String json) {
		// The code becomes -1 for empty input, ErrorMessages.NETWORK_ERROR for the sentinel, the
		// server code on success, and -1 on any parse error.
		PrePayData priceInfo = new PrePayData();

		if (TextUtils.isEmpty(json)) {
			priceInfo.setCode(-1);

			return priceInfo;
		}

		if ("Disconnet".equals(json)) {
			priceInfo.setCode(ErrorMessages.NETWORK_ERROR);

			return priceInfo;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);
			priceInfo.setCode(serverCode);

			// result is read whatever the code is, so an error response that still carries price
			// or sgPoint fills them in.
			if (js.has("result")) {
				JSONObject serverResult = js.getJSONObject("result");
				// 获取price
				if (serverResult.has("price")) {
					String price = serverResult.getString("price");
					priceInfo.setPrice(price);
				}
				// 获取sgPoint
				if (serverResult.has("sgPoint")) {
					String sgpoint = serverResult.getString("sgPoint");
					priceInfo.setSgPoint(sgpoint);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			priceInfo.setCode(-1);
		} catch (Exception e) {
			e.printStackTrace();
			priceInfo.setCode(-1);
		}

		return priceInfo;
	}

	/**
	 * 以 map 方式返回需要的参数
	 */
	public static Map<String, Object> parseToMap(String json) {
		// Returns null for empty input, otherwise a map of the top-level entries with values kept
		// as org.json holds them (nested JSONObject or JSONArray, Integer, Boolean,
		// JSONObject.NULL). A parse error gives an empty or partial map.
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		Map<String, Object> result = new HashMap<String, Object>();
		try {
			JSONObject js = new JSONObject(json);
			for (Iterator<String> itr = js.keys(); itr != null && itr.hasNext(); ) {
				final String key = itr.next();
				Object value = js.get(key);
				result.put(key, value);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 以 Bundle 方式返回需要的参数
	 */
	public static Bundle parseToBundle(String json) {

		// Only String and Double values are copied into the Bundle, so {"a":"x","b":1.5,"c":2}
		// yields a and b only, because org.json parses 2 as an Integer. Booleans and nested
		// objects are also dropped.
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		Bundle result = new Bundle();
		try {
			JSONObject js = new JSONObject(json);
			for (Iterator<String> itr = js.keys(); itr != null && itr.hasNext(); ) {
				String key = itr.next();
				Object value = js.get(key);

				if (value instanceof String) {
					result.putString(key, (String) value);
				} else if (value instanceof Double) {
					result.putDouble(key, (Double) value);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 解析登录结果，获取返回的session
	 */
	public static UserSession parseToken(String json) {
		// Empty input returns a fresh session with no code set, and the sentinel sets
		// ErrorMessages.NETWORK_ERROR.
		UserSession session = new UserSession();
		if (TextUtils.isEmpty(json)) {
			return session;
		}
		if ("Disconnet".equals(json)) {
			session.setCode(ErrorMessages.NETWORK_ERROR);
			return session;
		}
		try {
			JSONObject data = new JSONObject(json);
			// getInt throws on a missing or non-numeric code, which leads to the reset below.
			int code = data.getInt("code");
			session.setCode(code);

			if (code != 0) {
				return session;
			}

			JSONObject result = data.getJSONObject("result");
			JSONObject accesstoken = null;
			// "access_token" is preferred, and "accesstoken" is the other accepted key; with neither
			// the read throws and the session is reset.
			if (result.has("access_token"))
				accesstoken = result.getJSONObject("access_token");
			else
				accesstoken = result.getJSONObject("accesstoken");
			// All five token fields are required; a missing one throws JSONException and the
			// session is reset.
			String expireTime = accesstoken.getString("expireTime");
			String id = accesstoken.getString("id");
			String uid = accesstoken.getString("uid");
			String deviceID = accesstoken.getString("deviceId");
			String createtime = accesstoken.getString("createTime");

			// newUser is optional, so when it is absent the session keeps its default for that
			// flag.
			if(accesstoken.has("newUser")) {
				boolean isNewAccount = accesstoken.getBoolean("newUser");
				session.setNewUser(isNewAccount);
			}

			session.setId(id);
			session.setCreateTime(Long.parseLong(createtime));// 存入创建的时间
			session.setExpireTime(Long.parseLong(expireTime));// 存入过期的时间
			session.setDeviceId(deviceID);// 存入device
			session.setUid(uid);// 存入uid

			return session;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so a partly filled session is cleared before it is
		// returned.
		session.reset();
		SdkUtils.logDebug(TAG, "get token fail...");
		return session;
	}

	/**
	 * 解析用户信息
	 */

	public static LoginResult parseUserInfo(String json) {

		// reset runs first so that every early return starts from cleared fields.
		LoginResult user = new LoginResult();
		user.reset();

		if (TextUtils.isEmpty(json)) {
			user.resultCode = -1;
			return user;
		}

		if ("Disconnet".equals(json)) {
			user.resultCode = ErrorMessages.NETWORK_ERROR;
			return user;
		}

		try {
			JSONObject js = new JSONObject(json);
			// A code that is not an integer becomes -1 and returns as a failure.
			int serverCode = parseIntOrDefault(js.getString("code"), -1);
			user.resultCode = serverCode;

			if (serverCode != 0) {
				return user;
			}

			JSONObject userinfo = js.getJSONObject("result").getJSONObject(
					"userinfo");

			// All seven userinfo fields are read before any are used, so a single missing one
			// jumps to the catch, which resets the user again.
			String isBindEmail = userinfo.getString("isBindEmail");
			String isBindPhone = userinfo.getString("isBindPhone");
			String isBindEgAccount = userinfo.getString("isBindEgAccount");

			String id = userinfo.getString("shortUid");
			String uid = userinfo.getString("uid");
			String username = userinfo.getString("username");
			String accessToken = userinfo.getString("accessToken");

			// An empty shortUid returns resultCode 0 with no user fields copied, so callers must
			// check cpUid as well as the code.
			if (id == null || id.length() <= 0) {
				return user;
			}

			// An empty username is stored as null rather than as an empty string.
			user.displayName = TextUtils.isEmpty(username) ? null : username;
			user.longUid = uid;
			user.cpUid = id;
			// 设置为AccessToken
			user.accessToken = accessToken;

			// Only the exact string "1" counts as bound; "true", "0" or any other value gives
			// false.
			user.isBindPhone = isBindPhone != null && isBindPhone.contentEquals("1"); // #是否绑定手机
			user.isBindEmail = isBindEmail != null && isBindEmail.contentEquals("1");
			user.isBound = isBindEgAccount != null && isBindEgAccount.contentEquals("1");

			return user;

		} catch (Exception e) {
			user.reset();

			return user;
		}
	}


	/**
	 * True only when the top-level code is 0. optInt gives -1 for a missing code and also accepts
	 * a numeric string, so {"code":"0"} returns true.
	 */
	public static boolean isResponseOk(String json) {

		if (TextUtils.isEmpty(json)) {
			return false;
		}

		try {
			JSONObject js = new JSONObject(json);
			int serverCode = js.optInt("code", -1);
			if (serverCode == 0) {
				return true;
			}
		} catch (JSONException e) {
			// The parse error is logged only when SGInfo.isDebug() returns true, and the method
			// then returns false.
			if (SGInfo.isDebug()) {
				LogUtils.errorWithThrowable(TAG + " parserGGJson JSONException " + e.toString(), e);
			}
		}

		return false;
	}

	public static NetWorkMgr.Response parseOrderId(String json) {

		// Empty input calls setServerError and the sentinel calls setDefaultError. On code 0 the
		// message is result.orderId, otherwise it is the top-level reason.
		NetWorkMgr.Response response = new NetWorkMgr.Response();

		if (TextUtils.isEmpty(json)) {
			response.setServerError();

			return response;
		}

		if ("Disconnet".equals(json)) {
			response.setDefaultError();

			return response;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);
			response.code = serverCode;

			if (serverCode == 0) {
				response.message = js.getJSONObject("result").getString(
						"orderId");
			} else {
				response.message = js.getString("reason");
			}

			return response;
		} catch (Exception e) {
			// A missing orderId or reason lands here, and setServerError is called after code was
			// already assigned.
			response.setServerError();

			return response;
		}
	}

	/**
	 * On code 0 each key that is present overwrites message in turn, so the last one present in
	 * this order wins. For example, a result with both price and audit leaves audit's value.
	 */
	public static NetWorkMgr.Response parseOrderInfo(String json) {
		NetWorkMgr.Response response = new NetWorkMgr.Response();

		if (TextUtils.isEmpty(json)) {
			response.setServerError();

			return response;
		}

		if ("Disconnet".equals(json)) {
			response.setDefaultError();

			return response;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);

			response.code = serverCode;

			if (serverCode == 0) {
				JSONObject result = js.getJSONObject("result");

				if (result.has("sgPoint")) {
					response.message = result.getString("sgPoint");
				}

				if (result.has("price")) {
					response.message = result.getString("price");
				}

				if (result.has("relate_type")) {
					response.message = result.getString("relate_type");
				}

				if (result.has("audit")) {
					response.message = result.getString("audit");
				}

				if (result.has("new_message_number")) {
					response.message = result.getString("new_message_number");
				}

				if (result.has("noticeInfo")) {
					response.message = result.getString("noticeInfo");
				}
			} else {
				response.message = js.getString("reason");
			}

			return response;
		} catch (Exception e) {
			response.setServerError();

			return response;
		}
	}

	/**
	 * Same flow as parseUserInfo, except an empty username leaves displayName as reset set it
	 * instead of writing null.
	 */
	public static LoginResult parseUserInfoWithName(String json) {
		LoginResult user = new LoginResult();
		user.reset();

		if (TextUtils.isEmpty(json)) {
			user.resultCode = -1;

			return user;
		}

		if ("Disconnet".equals(json)) {
			user.resultCode = ErrorMessages.NETWORK_ERROR;

			return user;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);

			user.resultCode = serverCode;

			if (serverCode != 0) {
				return user;
			}

			JSONObject userinfo = js.getJSONObject("result").getJSONObject(
					"userinfo");

			String isBindEmail = userinfo.getString("isBindEmail");
			String isBindPhone = userinfo.getString("isBindPhone");
			String isBindEgAccount = userinfo.getString("isBindEgAccount");

			String id = userinfo.getString("shortUid");
			String uid = userinfo.getString("uid");
			String username = userinfo.getString("username");
			String accessToken = userinfo.getString("accessToken");

			if (id == null || id.length() <= 0) {
				return user;
			}

			if (username != null && username.length() > 0) {
				user.displayName = username;
			}

			user.longUid = uid;
			user.cpUid = id;
			user.accessToken = accessToken;

			user.isBindPhone = isBindPhone != null && isBindPhone.contentEquals("1");
			user.isBindEmail = isBindEmail != null && isBindEmail.contentEquals("1");
			user.isBound = isBindEgAccount != null && isBindEgAccount.contentEquals("1");

			return user;

		} catch (Exception e) {
			user.reset();

			return user;
		}
	}


	/**
	 * On code 0 the message is result.orderId when present, else result.uid. A code-0 reply
	 * without result keeps the default message.
	 */
	public static NetWorkMgr.Response parseOrderResult(String json) {
		NetWorkMgr.Response response = new NetWorkMgr.Response();

		if (TextUtils.isEmpty(json)) {
			response.setServerError();

			return response;
		}

		if ("Disconnet".equals(json)) {
			response.setDefaultError();

			return response;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);

			response.code = serverCode;

			if (serverCode == 0) {
				if (js.has("result")) {
					JSONObject result = js.getJSONObject("result");

					if (result.has("uid")) {
						response.message = result.getString("uid");
					}

					if (result.has("orderId")) {
						response.message = result.getString("orderId");
					}
				}
			} else {
				response.message = js.getString("reason");
			}

			return response;
		} catch (Exception e) {
		}

		// Reached only through the empty catch above, after a parse error.
		response.setServerError();
		return response;
	}

	public static OrderInfo parseOneStoreGood(String json) {

		// Maps the product record onto OrderInfo fields: egGoodsId goes to productId,
		// oneStoreGoodsId to roleId and oneStoreGoodsTitle to serverId, while status holds the
		// server code. Empty input returns the reset order with no status set.
		OrderInfo order = new OrderInfo();

		order.reset();

		if (TextUtils.isEmpty(json)) {
			return order;
		}

		if ("Disconnet".equals(json)) {
			order.status = ErrorMessages.NETWORK_ERROR;

			return order;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);
			order.status = serverCode;

			if (serverCode != 0) {
				return order;
			}

			JSONObject oneStoreGood = js.getJSONObject("result")
					.getJSONObject("oneStoreGood");

			String egGoodsId = oneStoreGood.getString("egGoodsId");
			String oneStoreGoodsId = oneStoreGood.getString("oneStoreGoodsId");
			String oneStoreGoodsTitle = oneStoreGood.getString("oneStoreGoodsTitle");

			order.productId = egGoodsId;
			order.roleId = oneStoreGoodsId;
			order.serverId = oneStoreGoodsTitle;

			return order;
		} catch (Exception e) {
		}

		// A parse error resets the order again, clearing the status assigned earlier.
		order.reset();

		return order;
	}


	public static LoginResult parseCodeOnly(String json) {
		// There is no empty or sentinel check here. Any parse failure, including the sentinel
		// string, leaves the reset result, and a non-numeric code gives -1.
		LoginResult result = new LoginResult();

		result.reset();

		try {
			JSONObject js = new JSONObject(json);

			String code = js.getString("code");

			result.resultCode = parseIntOrDefault(code, -1);
		} catch (Exception e) {
			// ignore
		}

		return result;
	}

	public static LoginResult parseCpUserInfo(String json) {
		// cpUid and uid are required, while showName is optional and becomes null when absent.
		// Empty input returns the reset user without setting resultCode.
		LoginResult user = new LoginResult();
		user.reset();

		if (TextUtils.isEmpty(json)) {
			return user;
		}

		if ("Disconnet".equals(json)) {
			user.resultCode = ErrorMessages.NETWORK_ERROR;

			return user;
		}

		try {
			JSONObject js = new JSONObject(json);

			int serverCode = parseIntOrDefault(js.getString("code"), -1);

			user.resultCode = serverCode;

			if (serverCode != 0) {
				return user;
			}

			JSONObject userinfo = js.getJSONObject("result").getJSONObject("userinfo");
			String cpUid = userinfo.getString("cpUid");//CP平台Uid
			String uid = userinfo.getString("uid");
			String showName = userinfo.has("showName") ? userinfo.getString("showName") : null;//昵称

			user.longUid = uid;
			user.cpUid = cpUid;
			user.displayName = showName;

			return user;

		} catch (Exception e) {
			user.reset();

			return user;
		}
	}




	/**
	 * Keeps only the response code. A non-zero code logs the raw response and its reason. If
	 * reason is missing, that read throws before setCode, so the code becomes -1 instead of the
	 * server value.
	 */
	public static VerifyResult parseAds(String json) {
		VerifyResult verifyResult = new VerifyResult();

		if (TextUtils.isEmpty(json)) {
			verifyResult.setCode(-1);

			return verifyResult;
		}

		try {
			JSONObject jo = new JSONObject(json);
			int codeInt = parseIntOrDefault(app.sdk.base.util.JsonUtils.getString(jo, "code"), -1);
			if (codeInt != 0) {
				LogUtils.error("sdkserver response code is not correct, response is " + json);
				LogUtils.error("登录验证失败" + jo.getString("reason"));
			}

			verifyResult.setCode(codeInt);

		} catch (JSONException e) {
			e.printStackTrace();
			verifyResult.setCode(-1);

		} catch (Exception e) {
			e.printStackTrace();
			verifyResult.setCode(-1);
		}

		return verifyResult;
	}

	/**
	 * Integer.valueOf throws on a non-numeric code, and the catch only logs it. On code 0 the key
	 * is read from "data" rather than "result" and is stored only when non-empty. On
	 * ErrorMessages.GOOGLE_PAY_NOT_SET_UP a toast is shown, and any other code is ignored.
	 */
	public static void parseGoogleKey(String json, Activity activity) {
		try {
			JSONObject cfgObj = new JSONObject(json);
			int code = Integer.valueOf(cfgObj.getString("code"));
			if (code == 0) {
				JSONObject keyObj = cfgObj.getJSONObject("data");
				String key = keyObj.getString("key");
				if (!TextUtils.isEmpty(key)) {
					LoginPrefs.setGoogleKey(activity, key);
				}
			} else if (code == ErrorMessages.GOOGLE_PAY_NOT_SET_UP) {
				// 显示无应用的提示
				DialogUtils.showToast(activity,
						SdkResourceHelper.getStringByName(activity, "eg_new_get_googlekey_no_app_tips"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkUtils.logDebug(TAG, "google key get fail");
		}

	}

	/**
	 * Empty input returns a fresh AdvInfo without clearJsonArray(), and the sentinel gives -200.
	 */
	public static AdvertiseData parseAdConfig(String json) {
		AdvertiseData advInfo = new AdvertiseData();

		if (TextUtils.isEmpty(json)) {
			return advInfo;
		}

		if ("Disconnet".equals(json)) {
			advInfo.setCode(ErrorMessages.NETWORK_ERROR);

			return advInfo;
		}

		// Collects the ad ids in array order for setIdList.
		List<String> types = new ArrayList<String>();

		advInfo.clearJsonArray();

		try {
			JSONObject js = new JSONObject(json);

			// The code is stored, but result.ads is read whatever its value, so a non-zero code
			// with an ads array still fills the object.
			int code = parseIntOrDefault(js.getString("code"), -1);

			advInfo.setCode(code);

			JSONArray array = js.getJSONObject("result").getJSONArray("ads");
			advInfo.setJsonArray(array);

			for (int i = 0; i < array.length(); i++) {
				// A missing id throws partway through the loop; the catch then clears the array
				// stored above, and setIdList is never called.
				String type = array.getJSONObject(i).getString("id");

				types.add(type);
			}

			advInfo.setIdList(types);

			return advInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			advInfo.clearJsonArray();
		}
		return advInfo;
	}

	/**
	 * Builds a two-element JSON array. The first element is advInfo's stored array, nested as one
	 * item, and the second is an array of the advOptMapData keys except "anno", in map iteration
	 * order. Map values are ignored. For example, keys {"a","anno"} give [<ads array>,["a"]].
	 */
	public static String buildAdvInfoJson(AdvInfo advInfo, Map<String, String> advOptMapData) {
		final JSONArray jsonForm = new JSONArray();

		jsonForm.put(advInfo.getJsonArray());

		SdkUtils.logDebug(TAG, "advInfo.getJsonArray()..." + advInfo.getJsonArray());

		JSONArray statusJson = new JSONArray();

		for (final String key : advOptMapData.keySet()) {
			if (key.equals("anno")) {
				continue;
			}

			statusJson.put(key);
		}

		jsonForm.put(statusJson);

		SdkUtils.logDebug(TAG, "jsonForm..." + jsonForm.toString());

		return jsonForm.toString();
	}

	/**
	 * On code 0 a non-empty result.android_id is saved to LoginPrefs and returned as message. An
	 * empty one leaves code 0 with no message. On a non-zero code the reason becomes the message.
	 */
	public static NetWorkMgr.Response parseAndroidId(final String json, Context mContext) {
		final NetWorkMgr.Response response = new NetWorkMgr.Response();

		if (TextUtils.isEmpty(json)) {
			response.setServerError();

			return response;
		}

		if ("Disconnet".equals(json)) {
			response.setDefaultError();

			return response;
		}

		try {
			final JSONObject js = new JSONObject(json);
			final String code = js.getString("code");
			int serverCode = parseIntOrDefault(code, -1);

			response.code = serverCode;

			if (serverCode == 0) {
				JSONObject result = js.getJSONObject("result");

				String android_id = result.getString("android_id");

				if (android_id != null && android_id.length() > 0) {
					LoginPrefs.setAndroidId(mContext, android_id);

					response.message = android_id;
				}
			} else {
				SdkUtils.logDebug(TAG, "get andoid code " + code);

				response.message = js.getString("reason");
			}

			return response;
		} catch (Exception e) {
		}

		// Reached only after a parse error, such as a missing android_id or reason.
		response.setServerError();
		return response;
	}

	/**
	 * Serialises only the map's keys as a JSON array in iteration order, ignoring the values; an
	 * empty map gives "[]".
	 */
	public static String buildOrderIdJson(Map<String, String> orderIds) {
		final JSONArray jsonFromOrderId = new JSONArray();

		// order id
		Iterator<String> iter = orderIds.keySet().iterator();

		while (iter.hasNext()) {
			final String key = iter.next();

			jsonFromOrderId.put(key);
		}

		SdkUtils.logDebug(TAG, "jsonFromOrderId..." + jsonFromOrderId.toString());

		return jsonFromOrderId.toString();
	}

	/**
	 * Stores the ad error message and up to six interval values in LoginPrefs. In each of screen,
	 * excitation and banner, key "1" is the success interval and key "2" the failure interval.
	 */
	public static void parseAdConfig(Context mContext, String json) {
		if(TextUtils.isEmpty(json)) {
			Log.e(TAG, "parseAdConfigJson: can ad config is null,please check the server");
			return;
		}

		if ("Disconnet".equals(json)) {
			Log.e(TAG, "parseAdConfigJson: No network,can not get ad config");
			return;
		}

		try {
			JSONObject res = new JSONObject(json);
			int code = res.getInt("code");
			if(code != 0) {
				Log.e(TAG, "parseAdConfigJson: can not get the ad config,the reason" + code);
				return;
			}

			JSONObject result = res.getJSONObject("result");
			// errorMessage is required and is stored before adConfig is read. A missing adConfig
			// therefore keeps the stored message but writes no intervals.
			String errorMessage = result.getString("errorMessage");
			LoginPrefs.setAdmobValue(mContext, "ad_error_msg", errorMessage);

			JSONObject adConfig = result.getJSONObject("adConfig");
			// 插屏的广告配置
			if(adConfig.has("screen")) {
				JSONObject screen = adConfig.getJSONObject("screen");
				if(screen.has("1")) {
					// getLong also accepts numeric strings, but a non-numeric value throws and
					// stops all the writes that follow.
					long interstitialSuccess = screen.getLong("1");
					LoginPrefs.setAdLong(mContext, "ad_interisital_success_intervar", interstitialSuccess);
				}
				if(screen.has("2")) {
					long interstitialFailed = screen.getLong("2");
					LoginPrefs.setAdLong(mContext, "ad_interisital_failed_intervar", interstitialFailed);
				}

			}
			if(adConfig.has("excitation")) {
				JSONObject excitation = adConfig.getJSONObject("excitation");
				if(excitation.has("1")) {
					long rewardSuccess = excitation.getLong("1");
					LoginPrefs.setAdLong(mContext, "ad_reward_success_intervar", rewardSuccess);
				}
				if(excitation.has("2")) {
					long rewardFailed = excitation.getLong("2");
					LoginPrefs.setAdLong(mContext, "ad_reward_failed_intervar", rewardFailed);
				}

			}

			if(adConfig.has("banner")) {
				JSONObject banner = adConfig.getJSONObject("banner");
				if(banner.has("1")) {
					long bannerSuccess = banner.getLong("1");
					LoginPrefs.setAdLong(mContext, "ad_banner_success_intervar", bannerSuccess);
				}
				if(banner.has("2")) {
					long bannerFailed = banner.getLong("2");
					LoginPrefs.setAdLong(mContext, "ad_banner_failed_intervar", bannerFailed);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
		}

	}


}
