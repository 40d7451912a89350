/*
 * Uploads form fields and files as one multipart/form-data POST, using HttpURLConnection on an
 * AsyncTask background thread and driven by a single HttpTaskConfig. Each attempt opens a new
 * connection and writes the whole body: string fields first, then each file's header and raw
 * bytes, then the closing boundary. A 200 response goes to the callback's onSuccess and ends the
 * loop. Other statuses and IOExceptions are retried up to the configured count, and only the last
 * failed attempt calls onFailure.
 */
package app.http;

import android.os.AsyncTask;

import app.config.ErrorCodes;
import app.util.common.IoUtils;
import app.util.common.LogUtils;
import app.util.common.NetworkHelper;

import com.welrevio.client.api.utils.SGInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class HttpFileExecuteTask extends AsyncTask<HttpTaskConfig, String, Void> {

    private final static String LOG_TAG = "HttpFileExecuteTask# ";
    private final static int TIMEOUT_MS = 15000; // httpclient超时时间,15seconds;
    private final static String CHARSET = "utf-8";

    private final static String BOUNDARY_PREFIX = "--";// 分割线前缀
    private final static String CRLF = "\r\n";// 换行

    /**
     * Generated once when the class loads, so every upload in the process shares it; the header
     * and each part delimiter must use this same value.
     */
    private final static String BOUNDARY = UUID.randomUUID().toString();
    private static final int BUFFER_SIZE = 1024; //byte 单位
    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data"; // 内容类型

    private final String requestMethod ;

    public HttpFileExecuteTask() {
        requestMethod = "POST" ;
    }

    @Override
    protected Void doInBackground(HttpTaskConfig... param) {

        // Only the first config is used; extra arguments are ignored, and a null or empty array
        // does nothing.
        if (param != null && param.length > 0) {
            doUpload(param[0]);
        }

        return null;
    }

    private void doUpload(HttpTaskConfig param) {
        int connectTimes = 0;
        int retryTimes = param.getRetryCount();// 请求尝试次数
        HttpURLConnection connection = null;
        OutputStream outputStream = null;

        // Both maps are read once and reused on every retry, so each attempt resends the same
        // fields and rereads each file from its start.
        Map<String, Object> paramvals = param.getParams();// 普通表单数据
        Map<String, File> fileParams = param.getFiles(); // 文件表单数据

        // loop for retry request
        while (connectTimes < retryTimes) {
            LogUtils.info(LOG_TAG + "doHttpRequest connectTimes:" + connectTimes);
            try {

                URL url = new URL(param.getUrl());

                // check Network
                NetworkHelper.checkNetwork();

                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false); // 不缓存
                connection.setRequestMethod(requestMethod);

                connection.setRequestProperty("Charset", "utf-8");
                connection.setRequestProperty("Connection", "keep-alive");
                // The header carries the boundary without its "--" prefix; the body delimiters add
                // the prefix, as multipart syntax requires.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                        + BOUNDARY);

                outputStream = new DataOutputStream(connection.getOutputStream());

                //组装普通表单数据
                if (paramvals != null) {
                    StringBuilder strBuf = new StringBuilder();
                    Iterator<Entry<String, Object>> iter = paramvals.entrySet()
                            .iterator();
                    while (iter.hasNext()) {
                        Entry<String, Object> entry = iter.next();
                        String key = entry.getKey();
                        // Field values are cast to String, and a null value skips the field
                        // entirely, so it is not sent at all.
                        String val = (String) entry.getValue();

                        if(val == null){
                            continue;
                        }

                        // Each part starts with CRLF, "--", the boundary and CRLF, then its
                        // Content-Disposition header and a blank line, with the value right after.
                        // For example, key "uid" with value "7" becomes CRLF--B CRLF
                        // Content-Disposition: form-data; name="uid" CRLF CRLF 7, where B is the
                        // boundary.
                        strBuf.append(CRLF).append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
                        strBuf.append("Content-Disposition: form-data; name=\"" + key + "\"")
                                .append(CRLF).append(CRLF);
                        strBuf.append(val);
                    }

                    outputStream.write(strBuf.toString().getBytes());
                    LogUtils.info(LOG_TAG+ "doHttpRequest--->strBuf:" + strBuf.toString());

                }

                //文件表单数据
                if (fileParams != null) {
                    Iterator<Entry<String, File>> iter = fileParams.entrySet().iterator();
                    while (iter.hasNext()) {
                        // images
                        Map.Entry<String, File> entry = iter.next();
                        String key = entry.getKey();
                        File file = entry.getValue();

                        // Null files are skipped, like null field values.
                        if(file == null){
                            continue;
                        }

                        String fileName = file.getName();

                        StringBuilder strBuf = new StringBuilder();
                        strBuf.append(CRLF).append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
                        strBuf.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" +  CRLF);
                        // Every file is labelled image/jpg regardless of its real type, and the
                        // file's own name is used as the filename.
                        strBuf.append("Content-Type:image/jpg").append(CRLF).append(CRLF);
                        outputStream.write(strBuf.toString().getBytes());
                        LogUtils.info(LOG_TAG + "doHttpRequest--->strBuf:" + strBuf.toString());

                        // write data
                        DataInputStream inputStream = new DataInputStream(new FileInputStream(file));
                        int bytes;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        try {
                            while ((bytes = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytes);
                            }
                        } finally {
                            inputStream.close();
                        }
                    }

                }

                // 请求结束标志
                String endToken = CRLF + BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF ;
                // The closing delimiter, preceded by CRLF, has "--" on both sides of the boundary
                // and ends the last part's content.
                outputStream.write(endToken.getBytes());

                outputStream.flush();

                // getResponseCode() completes the request, and its status decides between success,
                // retry and final failure.
                int code = connection.getResponseCode();
                LogUtils.info(LOG_TAG + "doHttpRequest response code:" + code);
                if (code == HttpURLConnection.HTTP_OK) {

                    String result = readStream(connection.getInputStream());
                    LogUtils.info(LOG_TAG + "doHttpRequest url=" + url + ", result=" + result);
                    param.getCallback().onSuccess(result);

                    break;
                } else {

                    // handle error when the last time retrying request
                    if (connectTimes >= retryTimes - 1) {
                        // A non-200 status is reported only on the last attempt. For example, with
                        // 2 attempts and a 500 both times, onFailure(500) is called once, after
                        // the second.
                        param.getCallback().onFailure(code);
                    }

                }

            } catch(MalformedURLException me){
                // This handler must come before the IOException one, because MalformedURLException
                // extends IOException and Java rejects a subclass catch placed after its
                // superclass. Both handlers report ERROR_NETWORK on the last attempt.
                if(SGInfo.isDebug()){
                   LogUtils.errorWithThrowable(LOG_TAG+ "doHttpRequest MalformedURLException " + me.toString(), me);
                }

                // handle error when the last time retrying request
                if (connectTimes >= retryTimes - 1) {
                    param.getCallback().onFailure(ErrorCodes.ERROR_NETWORK);
                }
            }catch(IOException io){
                if(SGInfo.isDebug()){
                    LogUtils.errorWithThrowable(LOG_TAG + "doHttpRequest IOException " + io.toString(), io);
                }

                // handle error when the last time retrying request
                if (connectTimes >= retryTimes - 1) {
                    param.getCallback().onFailure(ErrorCodes.ERROR_NETWORK);
                }
            }
            finally {
                // Runs after every attempt, including the successful one before break, so each
                // retry opens a new connection.
                IoUtils.closeQuietly(outputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }

            ++connectTimes;

        }

    }

    /**
     * Joins response lines with no separator, so line breaks in the reply are dropped; a read
     * failure is logged and rethrown to the IOException handler.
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
