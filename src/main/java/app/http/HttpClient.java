/*
 * Builds form-encoded requests from a parameter map and hands them to AsyncTask subclasses, which
 * send them in the background and report through HttpCallback. GET and POST differ in where the
 * encoded parameters go: GET appends them to the URL, and POST sends them as the body. retryTimes
 * is the total number of attempts, so get and upload make one try and post makes up to three.
 */
package app.http;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class HttpClient {

	/**
	 * Connect request  httpclient timeout 15seconds;
     */
	final public static int DEFAULT_TIMEOUT_MS = 15000;

	public static void get(final String url, Map<String, Object> params,
                           final HttpCallback callback) {
		getWithRetry(url, 1, params, callback);
	}

	public static void post(final String url, Map<String, Object> params,
                            final HttpCallback callback) {
		postWithRetry(url, 3, params, callback);
	}

	public static void upload(final String url, Map<String, Object> params,
			final HttpCallback callback) {
		uploadWithRetry(url, 1, params, callback);
	}

	public static void getWithRetry(String url, int retryTimes,
            Map<String, Object> params, HttpCallback callback) {

		String strParams = buildQuery("GET", params, "UTF-8");
		HttpRequest request = new HttpRequest("GET", url + strParams, null, callback, retryTimes);
		new HttpExecuteTask().execute(request);

	}

	public static void postWithRetry(String url, int retryTimes,
            Map<String, Object> params, HttpCallback callback) {

		String body = buildQuery("POST", params, "UTF-8");
		HttpRequest request = new HttpRequest("POST", url, body, callback,
				retryTimes);
		new HttpExecuteTask().execute(request);

	}

	public static void uploadWithRetry(String url, int retryTimes,
			Map<String, Object> params, HttpCallback callback) {

		String body = buildQuery("POST", params, "UTF-8");
		HttpRequest request = new HttpRequest("POST", url, body, callback,
				retryTimes);
        new HttpsExecuteTask().execute(request);

	}

	/**
	 * obj must be non-null; its JSON text becomes the body as is, with no form encoding.
	 */
	public static void postJson(String url, int retryTimes, JSONObject obj, HttpCallback callback){
		String body = obj.toString();
		HttpRequest request = new HttpRequest("POST", url, body, callback, retryTimes);
		new HttpsJsonExecuteTask().execute(request);
	}

	private static String buildQuery(String type,
                                     Map<String, Object> params, String enc) {

		StringBuffer buf = new StringBuffer();
		try {
			Set<Entry<String, Object>> es = params.entrySet();
			Iterator<Entry<String, Object>> it = es.iterator();
			int i = 0;
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				String name = entry.getKey();
				Object value = entry.getValue();

				// Values go through String.valueOf and URL encoding, and null becomes an empty
				// value ("name="); names are appended unencoded, in the map's iteration order.
				String encodedValue = value != null ? URLEncoder.encode(String.valueOf(value), enc)
						: "";

				// Only a GET gets "?" before the first pair, while a POST body starts with "&"
				// too. For example, {a=1, b="x y"} gives "?a=1&b=x+y" for GET and "&a=1&b=x+y" for
				// POST.
				if (i == 0 && type.equals("GET")) {

					buf.append("?");

				} else {

					buf.append("&");

				}

				buf.append(name).append("=").append(encodedValue);
				i++;
			}
		} catch (Exception e) {
			// A null map or an encoding error lands here and returns whatever was built so far,
			// which is "" for a null map.
			e.printStackTrace();
		}

		return buf.toString();
	}

}
