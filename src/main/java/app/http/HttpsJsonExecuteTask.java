/*
 * Follows the same retrying HTTPS flow as HttpsExecuteTask, but labels the body as JSON and logs
 * it before the first attempt. Requests passed to the task run in order on its background thread,
 * with a fresh connection for each attempt. Success is a 200 status whose body, read by
 * readStream, goes to onSuccess. Other statuses and exceptions call onFailure only once the final
 * attempt fails.
 */
package app.http;

import android.os.AsyncTask;

import app.config.ErrorCodes;
import app.util.common.IoUtils;
import app.util.common.LogUtils;
import app.util.common.NetworkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class HttpsJsonExecuteTask extends AsyncTask<HttpRequest, String, String>
{

    /**
     * Returns the same constant whatever the outcome; callbacks fire on the worker thread, not the
     * UI thread.
     */
    @Override
    protected String doInBackground(HttpRequest... params)
    {
        for (HttpRequest mParams : params)
        {
            executeRequest(mParams);
        }
        return "SUCCESS";
    }

    /**
     * execute request.
     */
    private void executeRequest(HttpRequest request)
    {
        // The body is logged in full, and a null body shows up as "null" in the log instead of
        // failing here.
        LogUtils.info("doHttps--->param:" + request.getBody());
        HttpsURLConnection urlCon = null;
        OutputStream out = null;
        boolean isPost = "POST".equals(request.getMethod());
        // The retry count bounds the total number of attempts, not the extra ones: a count of 1
        // makes a single try, and 0 or below skips the loop with no callback.
        int retryCount = request.getRetryTimes();
        for (int connectTimes = 0; connectTimes < retryCount; connectTimes++)
        {
            LogUtils.info("HttpsJsonExecuteTask--->connectTimes:" + connectTimes);
            try
            {
                URL url = new URL(request.getUrl());
                urlCon = (HttpsURLConnection) url.openConnection();
                // This runs after the connection object is created but before connect, so anything
                // it throws counts as a failed attempt.
                NetworkHelper.checkNetwork();
                urlCon.setConnectTimeout(HttpClient.DEFAULT_TIMEOUT_MS);
                urlCon.setReadTimeout(HttpClient.DEFAULT_TIMEOUT_MS);//waiting time of chunk data.
                urlCon.setRequestProperty("Content-Type", "application/json");
                urlCon.setUseCaches(false);
                if (isPost)
                {
                    // Content-Length is computed from the same default-charset bytes that are
                    // written below; changing one encoding without the other breaks the match.
                    urlCon.setRequestProperty("Content-Length", String.valueOf(request.getBody().getBytes().length));
                    urlCon.setRequestMethod("POST");
                    urlCon.setDoInput(true);
                    urlCon.setDoOutput(true);
                    urlCon.setInstanceFollowRedirects(true);
                }
                urlCon.connect();
                if (isPost)
                {
                    out = urlCon.getOutputStream();
                    out.write(request.getBody().getBytes());
                    out.flush();
                }
                int responseCode = urlCon.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream input = urlCon.getInputStream();
                    String result = readStream(input);
                    LogUtils.info("url=" + url + ", result=" + result);
                    request.getCallback().onSuccess(result);
                    break;
                }
                else
                {
                    // Retries silently until connectTimes reaches retryCount - 1. For example, a
                    // count of 2 reports only the status of the second response.
                    if (connectTimes >= retryCount - 1)
                    {
                        request.getCallback().onFailure(responseCode);
                    }
                }
            }
            catch (Throwable e)
            {
                LogUtils.errorWithThrowable("execute http error,url:" + request.getUrl(),e);
                if (connectTimes >= retryCount - 1)
                {
                    request.getCallback().onFailure(ErrorCodes.ERROR_NETWORK);
                }
            }
            finally
            {
                // Runs after every attempt, including the successful one that ends with break.
                IoUtils.closeQuietly(out);
                if (urlCon != null)
                {
                    urlCon.disconnect();
                }
            }
        }
    }

    /**
     * read stream.
     *
     * @param in InputStream
     * @return String
     */
    private static String readStream(java.io.InputStream in) throws IOException
    {
        // Lines are appended without separators. An IOException while reading is thrown.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        try
        {
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            IoUtils.closeQuietly(br);
        }
        return sb.toString();
    }
}
