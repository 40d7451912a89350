/*
 * Uploads one file by streaming it as the raw body of a single HTTP request, with the caller
 * choosing the method and headers. The 30-second limits apply separately to connecting and to
 * reading. Any exception is logged and reported as false, and the file stream, output stream and
 * connection are closed whichever way the call ends.
 */
package app.sdk.base.util;

import app.util.common.IoUtils;
import app.util.common.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one log file as the request body to an upload URL handed out by the server.
 */
public class LogFileUploader {

    private static final int TIMEOUT_MS = 30000;

    /**
     * Synchronous. True when the server answers 2xx.
     */
    public static boolean upload(String url, Map<String, String> headers, String method, String filePath) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // Needed for getOutputStream below; the headers are set before that stream opens
            // because they cannot change once the request is sent.
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            in = new FileInputStream(filePath);
            out = connection.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            int code = connection.getResponseCode();
            LogUtils.info("LogFileUploader--->upload " + filePath + " code:" + code);
            // E.g. 204 counts as success, while 302 and 404 count as failure.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("LogFileUploader--->upload failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
