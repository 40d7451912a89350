/*
 * Performs blocking HTTP GET and form-encoded POST calls with HttpURLConnection and returns the
 * response body as one string. post checks connectivity, URL-encodes the parameter map with
 * buildQueryString, writes it as the body, and reads the reply when the status is 200. get does
 * the same without a body. Failures come back as strings rather than exceptions: "Disconnet" for
 * no network or an exception, and "" or null for other outcomes, so callers must compare against
 * these values. The Method-based helpers build query strings and bodies from String maps.
 */
package com.welrevio.client.utils;

import android.content.Context;

import app.util.common.IoUtils;
import sdk.facade.SdkImpl;

import com.welrevio.client.sgoverseas.inner.SGChannelImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class SGHwHttpUtil {

    private static final String LOG_TAG = "SGHwSDK.Http";

    public static String post(final String path, Map<String, Object> params, String charSet) {
        SdkUtils.logDebug(LOG_TAG, "posting:" + path);
        Context globalContext = SGChannelImpl.getGlobalContext();
        // Uses the global context when there is one, and falls back to the current activity
        // otherwise.
        if (!SdkUtils.isNetworkConnected(globalContext != null ? globalContext : SdkImpl.getInstance().getActivity())) {
            return "Disconnet";
        }
        String formData = buildQueryString("POST", params, charSet);
        // The body is already percent-encoded; Content-Length below is set to its byte count.
        byte[] data = formData.getBytes();

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(path).openConnection();
            // Only a connect timeout is set here; get also sets a read timeout.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setDoInput(true);// 打开输入流，以便从服务器获取数据
            httpURLConnection.setDoOutput(true);// 打开输出流，以便向服务器提交数据
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);// 使用Post方式不能使用缓存
            // 设置请求体的类型是文本类型
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 设置请求体的长度
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            // 获得输出流，向服务器写入数据
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            // getResponseCode() sends the request and waits for the status. Any code other than
            // 200 falls through to return an empty string.
            if (httpURLConnection.getResponseCode() == 200) {
                String result = readStream(httpURLConnection.getInputStream());
                SdkUtils.logDebug(LOG_TAG, "post result: " + result);
                return result == null ? "" : result;
            } else {
                SdkUtils.logDebug(LOG_TAG, "post failed: code=" + httpURLConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logDebug(LOG_TAG, "post failed: " + e.toString());
            // Any exception, including a malformed URL or a timeout, is reported as "Disconnet",
            // the same as having no network.
            return "Disconnet";
        }
        return "";
    }

    public static String get(final String path) {
        if (!SdkUtils.isNetworkConnected(SdkImpl.getInstance().getActivity())) {
            return "Disconnet";
        }
        try {
            URL url = new URL(path);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(15000);// 设置连接超时为15秒
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() != 200) {
                // A non-200 status gives null here, whereas post gives an empty string.
                return null;
            }
            String result = readStream(httpURLConnection.getInputStream());
            return result == null ? "" : result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so errors look the same as a missing network.
        return "Disconnet";
    }

    public static String buildQueryString(String method, Map<String, Object> params, String charSet) {
        StringBuffer queryData = new StringBuffer();
        try {
            // Null values become empty strings. Other values pass through String.valueOf and are
            // then encoded with charSet. Keys are appended unencoded, in the map's iteration
            // order.
            Iterator iter = params.entrySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String value = "";
                if (entry.getValue() != null) {
                    value = URLEncoder.encode(String.valueOf(entry.getValue()), charSet);
                }
                // For GET, the first pair starts with '?'. Every other pair, and every POST pair
                // including the first, starts with '&'. For example, POST {a=1, b="x y"} gives
                // "&a=1&b=x+y".
                if (index == 0 && method.equals("GET"))
                    queryData.append("?");
                else
                    queryData.append("&");
                queryData.append(entry.getKey()).append("=").append(value);
                index ++;
            }
        } catch (Exception e) {
            // An exception, such as an unsupported charset, stops the loop; the pairs built so far
            // are still returned.
            e.printStackTrace();
        }
        return queryData.toString();
    }

    private static String readStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        // InputStreamReader without a charset decodes using the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a multi-line body is joined with no
                // separators.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on a read error, which both post and get turn into an empty string.
            return null;
        } finally {
            // Closing the reader also closes the connection's input stream.
            IoUtils.closeQuietly(reader);
        }
        return sb.toString();
    }

    //http method
    public enum Method {
        GET,
        POST
    }

    private static String buildQueryParams(Method method, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null and empty values both become "" through urlEncode; keys are appended as given.
            String value = urlEncode(entry.getValue());
            if (i == 0 && method == Method.GET) sb.append("?");
            else sb.append("&");

            sb.append(entry.getKey()).append("=").append(value);
            i++;
        }
        return sb.toString();
    }

    public static String appendQuery(String url, Map<String, String> params) {
        return url + buildQueryParams(Method.GET, params);
    }

    public static String buildPostBody(Map<String, String> params) {
        // Starts with '&' whenever params is non-empty; for example, {a=1, b=2} gives "&a=1&b=2".
        return buildQueryParams(Method.POST, params);
    }

    public static String urlEncode(String value) {
        if (value == null || value.equals("")) {
            SdkUtils.logDebug(LOG_TAG, "toURLEncoded error:" + value);
            return "";
        }
        try {
            // Form encoding turns spaces into '+' and reserved characters into %XX sequences of
            // their UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            SdkUtils.logDebug(LOG_TAG, "toURLEncoded error:" + value + e);
            return "";
        }
    }
}
