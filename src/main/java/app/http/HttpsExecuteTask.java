/*
 * Sends form-encoded HTTPS requests from an AsyncTask, one request after another, retrying each up
 * to its retry count and reporting through the request's callback. doInBackground loops over the
 * requests and calls executeRequest. That method opens a connection for each attempt and writes
 * the body for POST. On status 200 it reads the whole response with readStream before calling
 * onSuccess. Non-200 statuses and thrown errors reach onFailure only on the last attempt.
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

class HttpsExecuteTask extends AsyncTask<HttpRequest, String, String>
{

    /**
     * The returned string is the same whatever happened; outcomes reach callers only through each
     * request's callback, which is invoked here on the background thread.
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
        HttpsURLConnection urlCon = null;
        OutputStream out = null;
        // This is an exact, case-sensitive match: any other method value sends no body and keeps
        // the connection's default GET.
        boolean isPost = "POST".equals(request.getMethod());
        int retryCount = request.getRetryTimes();
        // With a retry count of 3, attempts 0, 1 and 2 run, and failure is reported only on
        // attempt 2. A count of 0 or less runs nothing and calls no callback.
        for (int connectTimes = 0; connectTimes < retryCount; connectTimes++)
        {
            LogUtils.info("HttpsExecuteTask--->connectTimes:" + connectTimes);
            try
            {
                URL url = new URL(request.getUrl());
                // A non-HTTPS URL makes this cast throw, and the catch below turns that into
                // ERROR_NETWORK on the last attempt.
                urlCon = (HttpsURLConnection) url.openConnection();
                NetworkHelper.checkNetwork();
                urlCon.setConnectTimeout(HttpClient.DEFAULT_TIMEOUT_MS);
                urlCon.setReadTimeout(HttpClient.DEFAULT_TIMEOUT_MS);//waiting time of chunk data.
                urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlCon.setUseCaches(false);
                if (isPost)
                {
                    // The length and the written bytes both come from getBytes with the platform
                    // default charset, so they agree.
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
                    // Any status other than 200, including other 2xx codes, triggers another
                    // attempt until the last one, which reports that status.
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
        // Joins lines with their line breaks removed. A failure partway is thrown to the caller.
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
