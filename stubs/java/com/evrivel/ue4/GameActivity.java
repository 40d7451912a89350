/*
 * Stand-in for the Unreal engine's GameActivity (the engine is not rebuilt here). It plays the
 * engine's side of KSASKGameActivity: every native* callback is overridden to print what the engine
 * receives, and the AndroidThunkJava_* calls of a script (one call a line) are performed in order.
 * Script line: a method name, then its arguments as a JSON array, e.g.
 *   AndroidThunkJava_AF_TrackEvent ["af_purchase", {"revenue": 1.5}]
 * A JSON object given for a String parameter is passed as its text. '#' starts a comment line.
 */
package com.evrivel.ue4;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Unlike the engine's GameActivity, which extends NativeActivity, this one extends
 * KSASKGameActivity, so perform can call that class's AndroidThunkJava_* methods on this object
 * and its native callbacks land in these overrides.
 */
public class GameActivity extends KSASKGameActivity {

	/** What the engine received, one entry a native call: name(arg, arg, ...). */
	public final List<String> received = new ArrayList<String>();

	public static class Log {
		public static void debug(String message) {
			android.util.Log.d("UE4", message);
		}
	}

	private void receive(String name, Object... args) {
		String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")");
		received.add(call);
		// Debug-log calls are kept in received but not printed, unlike every other native
		// callback.
		if (!"nativeOnDebugLog".equals(name)) {
			System.out.println("[engine] " + call);
		}
	}

	/** Performs one script line; returns false for a blank or comment line. */
	public boolean perform(String line) throws Exception {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return false;
		}
		int space = line.indexOf(' ');
		String name = space < 0 ? line : line.substring(0, space);
		JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
		for (Method method : KSASKGameActivity.class.getDeclaredMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.length()) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				if (types[i] == int.class) {
					values[i] = args.getInt(i);
				} else if (types[i] == double.class) {
					values[i] = args.getDouble(i);
				} else {
					values[i] = args.isNull(i) ? null : args.get(i).toString();
				}
			}
			System.out.println("[engine] call " + line);
			method.setAccessible(true);
			method.invoke(this, values);
			return true;
		}
		throw new IllegalArgumentException("no engine call " + name + " with " + args.length() + " arguments");
	}

	@Override
	public void nativeOnDebugLog(String logInfo) {
		receive("nativeOnDebugLog", logInfo);
	}

	@Override
	public void nativeOnGetNewMessageNum(int msgnum) {
		receive("nativeOnGetNewMessageNum", msgnum);
	}

	@Override
	public void nativeOnOpenHrefWeb(int result) {
		receive("nativeOnOpenHrefWeb", result);
	}

	@Override
	public void nativeOnInitSuccess(int resultCode, String resultMsg, String channelResultMsg) {
		receive("nativeOnInitSuccess", resultCode, resultMsg, channelResultMsg);
	}

	@Override
	public void nativeOnInitFail(int resultCode, String resultMsg, String channelResultMsg) {
		receive("nativeOnInitFail", resultCode, resultMsg, channelResultMsg);
	}

	@Override
	public void nativeOnLoginSuccess(String uid, String token, String showName, String channelId, String certification, String isRelated, String imageUrl, String gender, String nickName, String width, String height) {
		receive("nativeOnLoginSuccess", uid, token, showName, channelId, certification, isRelated, imageUrl, gender, nickName, width, height);
	}

	@Override
	public void nativeOnLoginFailed(int resultCode, String resultMsg, String channelResultMsg) {
		receive("nativeOnLoginFailed", resultCode, resultMsg, channelResultMsg);
	}

	@Override
	public void nativeOnLoginCancel(int resultCode, String resultMsg) {
		receive("nativeOnLoginCancel", resultCode, resultMsg);
	}

	@Override
	public void nativeOnLogout(int resultCode, String resultMsg) {
		receive("nativeOnLogout", resultCode, resultMsg);
	}

	@Override
	public void nativeOnPaySuccess(String payInfoUid, String payInfoProductId, String payInfoProductName, String payInfoProductDesc, String payInfoProductUnit, double payInfoProductUnitPrice, int payInfoProductQuantity, double payInfoTotalAmount, double payInfoPayAmount, String payInfoCurrencyName, String payInfoRoleId, String payInfoRoleName, int payInfoRoleLevel, String payInfoRoleVipLevel, String payInfoServerId, String payInfoZoneId, String payInfoPartyName, String payInfoVirtualCurrencyBalance, String payInfoCustomInfo, String payInfoGameTradeNo, String payInfoGameCallbackUrl, String payInfoAdditionalParams, int resultCode, String resultMsg, String resultGameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
		receive("nativeOnPaySuccess", payInfoUid, payInfoProductId, payInfoProductName, payInfoProductDesc, payInfoProductUnit, payInfoProductUnitPrice, payInfoProductQuantity, payInfoTotalAmount, payInfoPayAmount, payInfoCurrencyName, payInfoRoleId, payInfoRoleName, payInfoRoleLevel, payInfoRoleVipLevel, payInfoServerId, payInfoZoneId, payInfoPartyName, payInfoVirtualCurrencyBalance, payInfoCustomInfo, payInfoGameTradeNo, payInfoGameCallbackUrl, payInfoAdditionalParams, resultCode, resultMsg, resultGameTradeNo, sgTradeNo, channelCode, channelMsg);
	}

	@Override
	public void nativeOnPayFail(String payInfoUid, String payInfoProductId, String payInfoProductName, String payInfoProductDesc, String payInfoProductUnit, double payInfoProductUnitPrice, int payInfoProductQuantity, double payInfoTotalAmount, double payInfoPayAmount, String payInfoCurrencyName, String payInfoRoleId, String payInfoRoleName, int payInfoRoleLevel, String payInfoRoleVipLevel, String payInfoServerId, String payInfoZoneId, String payInfoPartyName, String payInfoVirtualCurrencyBalance, String payInfoCustomInfo, String payInfoGameTradeNo, String payInfoGameCallbackUrl, String payInfoAdditionalParams, int resultCode, String resultMsg, String resultGameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
		receive("nativeOnPayFail", payInfoUid, payInfoProductId, payInfoProductName, payInfoProductDesc, payInfoProductUnit, payInfoProductUnitPrice, payInfoProductQuantity, payInfoTotalAmount, payInfoPayAmount, payInfoCurrencyName, payInfoRoleId, payInfoRoleName, payInfoRoleLevel, payInfoRoleVipLevel, payInfoServerId, payInfoZoneId, payInfoPartyName, payInfoVirtualCurrencyBalance, payInfoCustomInfo, payInfoGameTradeNo, payInfoGameCallbackUrl, payInfoAdditionalParams, resultCode, resultMsg, resultGameTradeNo, sgTradeNo, channelCode, channelMsg);
	}

	@Override
	public void nativeOnPayCancel(String payInfoUid, String payInfoProductId, String payInfoProductName, String payInfoProductDesc, String payInfoProductUnit, double payInfoProductUnitPrice, int payInfoProductQuantity, double payInfoTotalAmount, double payInfoPayAmount, String payInfoCurrencyName, String payInfoRoleId, String payInfoRoleName, int payInfoRoleLevel, String payInfoRoleVipLevel, String payInfoServerId, String payInfoZoneId, String payInfoPartyName, String payInfoVirtualCurrencyBalance, String payInfoCustomInfo, String payInfoGameTradeNo, String payInfoGameCallbackUrl, String payInfoAdditionalParams, int resultCode, String resultMsg, String resultGameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
		receive("nativeOnPayCancel", payInfoUid, payInfoProductId, payInfoProductName, payInfoProductDesc, payInfoProductUnit, payInfoProductUnitPrice, payInfoProductQuantity, payInfoTotalAmount, payInfoPayAmount, payInfoCurrencyName, payInfoRoleId, payInfoRoleName, payInfoRoleLevel, payInfoRoleVipLevel, payInfoServerId, payInfoZoneId, payInfoPartyName, payInfoVirtualCurrencyBalance, payInfoCustomInfo, payInfoGameTradeNo, payInfoGameCallbackUrl, payInfoAdditionalParams, resultCode, resultMsg, resultGameTradeNo, sgTradeNo, channelCode, channelMsg);
	}

	@Override
	public void nativeOnPayProgress(String payInfoUid, String payInfoProductId, String payInfoProductName, String payInfoProductDesc, String payInfoProductUnit, double payInfoProductUnitPrice, int payInfoProductQuantity, double payInfoTotalAmount, double payInfoPayAmount, String payInfoCurrencyName, String payInfoRoleId, String payInfoRoleName, int payInfoRoleLevel, String payInfoRoleVipLevel, String payInfoServerId, String payInfoZoneId, String payInfoPartyName, String payInfoVirtualCurrencyBalance, String payInfoCustomInfo, String payInfoGameTradeNo, String payInfoGameCallbackUrl, String payInfoAdditionalParams, int resultCode, String resultMsg, String resultGameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
		receive("nativeOnPayProgress", payInfoUid, payInfoProductId, payInfoProductName, payInfoProductDesc, payInfoProductUnit, payInfoProductUnitPrice, payInfoProductQuantity, payInfoTotalAmount, payInfoPayAmount, payInfoCurrencyName, payInfoRoleId, payInfoRoleName, payInfoRoleLevel, payInfoRoleVipLevel, payInfoServerId, payInfoZoneId, payInfoPartyName, payInfoVirtualCurrencyBalance, payInfoCustomInfo, payInfoGameTradeNo, payInfoGameCallbackUrl, payInfoAdditionalParams, resultCode, resultMsg, resultGameTradeNo, sgTradeNo, channelCode, channelMsg);
	}

	@Override
	public void nativeOnPayOthers(String payInfoUid, String payInfoProductId, String payInfoProductName, String payInfoProductDesc, String payInfoProductUnit, double payInfoProductUnitPrice, int payInfoProductQuantity, double payInfoTotalAmount, double payInfoPayAmount, String payInfoCurrencyName, String payInfoRoleId, String payInfoRoleName, int payInfoRoleLevel, String payInfoRoleVipLevel, String payInfoServerId, String payInfoZoneId, String payInfoPartyName, String payInfoVirtualCurrencyBalance, String payInfoCustomInfo, String payInfoGameTradeNo, String payInfoGameCallbackUrl, String payInfoAdditionalParams, int resultCode, String resultMsg, String resultGameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
		receive("nativeOnPayOthers", payInfoUid, payInfoProductId, payInfoProductName, payInfoProductDesc, payInfoProductUnit, payInfoProductUnitPrice, payInfoProductQuantity, payInfoTotalAmount, payInfoPayAmount, payInfoCurrencyName, payInfoRoleId, payInfoRoleName, payInfoRoleLevel, payInfoRoleVipLevel, payInfoServerId, payInfoZoneId, payInfoPartyName, payInfoVirtualCurrencyBalance, payInfoCustomInfo, payInfoGameTradeNo, payInfoGameCallbackUrl, payInfoAdditionalParams, resultCode, resultMsg, resultGameTradeNo, sgTradeNo, channelCode, channelMsg);
	}

	@Override
	public void nativeOnFCMEvent(String FCMEventJson) {
		receive("nativeOnFCMEvent", FCMEventJson);
	}

	@Override
	public void nativeOnFirebaseTokenUpdate(String FirebaseToken) {
		receive("nativeOnFirebaseTokenUpdate", FirebaseToken);
	}
}
