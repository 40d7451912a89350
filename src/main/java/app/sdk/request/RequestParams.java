package app.sdk.request;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter builders for the account, order and cash services. putIfNotEmpty and addSign
 * come from ParamUtils.
 */
public class RequestParams extends ParamUtils {

    /**
     * Adds app_id and app_channel. Creates the map when given null.
     */
    public static Map<String, Object> addDefaultAppInfo(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        putIfNotEmpty(params, "app_id", SGInfo.getSGAppId());
        putIfNotEmpty(params, "app_channel", SGInfo.getChannelCode());
        return params;
    }

    /**
     * device_id, client_plat and phone_model.
     */
    public static Map<String, Object> addDeviceInfo(Map<String, Object> params) {
        return addCommonParams(params);
    }

    public static Map<String, Object> addAuthInfo(Map<String, Object> params, String accountType, String userData) {
        putIfNotEmpty(params, "account_type", accountType);
        putIfNotEmpty(params, "user_data", userData);
        return params;
    }

    public static Map<String, Object> addTokenInfo(Map<String, Object> params, String token, Long uid) {
        putIfNotEmpty(params, "access_token", token);
        params.put("uid", String.valueOf(uid));
        return params;
    }
}
