/*
 * Runs queued HttpRequest objects one after another on an AsyncTask background thread, using
 * HttpURLConnection with form-encoded bodies. Each request is tried up to its retryTimes count. A
 * 200 response delivers the body to onSuccess and stops the loop. Only the final failed attempt
 * calls onFailure, with either the HTTP status or ERROR_NETWORK. doInBackground returns "SUCCESS"
 * once all requests are processed, so callers learn the outcome only through the callbacks.
 */
package app.http;

import android.os.AsyncTask;

import app.config.ErrorCodes;
import app.util.common.IoUtils;
import app.util.common.LogUtils;
import app.util.common.NetworkHelper;

import com.welrevio.client.api.utils.SGInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpExecuteTask extends AsyncTask<HttpRequest, String, String> {

    /**
     * doInBackground param object may be multiple request task
     */
    @Override
    protected String doInBackground(HttpRequest... params) {

        for (HttpRequest param : params) {
            execute(param);
        }

        return "SUCCESS";

    }

    private void execute(HttpRequest param) {
        int connectTimes = 0;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        boolean isPost = "POST".equals(param.getMethod());
        int retryTimes = param.getRetryTimes();
        LogUtils.info("HttpExecuteTask--->body:" + param.getBody());
        // loop for retry request
        while (connectTimes < retryTimes) {
            LogUtils.info("HttpExecuteTask--->connectTimes:" + connectTimes);
            try {

                // Everything from URL parsing on sits inside the try, so a malformed URL or a
                // throw from the network check is handled like a connection failure.
                URL url = new URL(param.getUrl());

                // check Network
                NetworkHelper.checkNetwork();

                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(HttpClient.DEFAULT_TIMEOUT_MS);
                connection
                        .setReadTimeout(HttpClient.DEFAULT_TIMEOUT_MS);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                connection.setUseCaches(false);

                // POST-only setup; a GET keeps HttpURLConnection's default method and sends no
                // body.
                if (isPost) {
                    connection.setRequestProperty("Content-Length", String.valueOf(param
                            .getBody().length()));
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(true);
                }

                connection.connect();

                // The body is written after connect() and before getResponseCode(), which then
                // completes the exchange and reads the status.
                if (isPost) {
                    outputStream = connection.getOutputStream();
                    outputStream.write(param.getBody().getBytes());
                    outputStream.flush();
                }

                int code = connection.getResponseCode();

                if (code == HttpURLConnection.HTTP_OK) {

                    String result = readStream(connection.getInputStream());
                    if (SGInfo.isDebug()) {
                        LogUtils.info("url=" + url + ", result=" + result);
                    }
                    // onSuccess runs on the background thread. If it throws, the catch below
                    // treats that like a network error and the request is tried again.
                    // A null callback (NetWorkMgr.resetDevice) means the result is not reported.
                    if (param.getCallback() != null)
                        param.getCallback().onSuccess(result);

                    break;
                } else {

                    // handle error when the last time retrying request
                    if (connectTimes >= retryTimes - 1) {
                        if (param.getCallback() != null)
                            param.getCallback().onFailure(code);
                    }

                }

            } catch (Throwable t) {

                if (SGInfo.isDebug()) {
                    LogUtils.error("execute http error,url:" + param.getUrl());
                    LogUtils.error("execute http " + t.toString());
                }

                // handle error when the last time retrying request
                if (connectTimes >= retryTimes - 1) {
                    if (param.getCallback() != null)
                        param.getCallback().onFailure(ErrorCodes.ERROR_NETWORK);
                }

            } finally {
                // Cleanup runs after every attempt, so each retry opens a fresh connection.
                IoUtils.closeQuietly(outputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }

            ++connectTimes;

        }

    }

    /**
     * Lines are joined with no separator, so newlines in the response are lost. A failure while
     * reading is thrown.
     */
    private static String readStream(InputStream inputStream) throws IOException {

        final StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return sb.toString();

    }

}
