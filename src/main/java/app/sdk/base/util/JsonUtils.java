package app.sdk.base.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers for server replies and web page parameters.
 */
public class JsonUtils {

    /**
     * The value under key as a string, or "" when absent.
     */
    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key);
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        return new JSONObject(map);
    }

    /**
     * headers (a new map when null) plus every entry of params as a header, values as strings.
     */
    public static Map<String, String> buildHeaders(Map<String, String> headers, JSONObject params) {
        Map<String, String> ret = headers == null ? new HashMap<String, String>() : headers;
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ret.put(key, params.optString(key));
            }
        }
        return ret;
    }
}
