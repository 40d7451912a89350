/*
 * Sends log files produced by LogCollector to a server in two steps. First it POSTs a JSON
 * description of the device and app to the URL stored under SGInfo "SgDataReportUrl". The reply
 * names an upload target (url, method, headers), and LogFileUploader then sends the file there.
 * start stores the listener and interval, reads the network type once, and registers a
 * FileListener, so each file the collector finishes goes through uploadLogFile. Results reach the
 * listener as string codes: the HTTP code on request failure, "200" on success, "3003" when the
 * file upload fails, and "3002" when the reply cannot be handled.
 */
package com.fenredor.common.log.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.http.HttpCallback;
import app.http.HttpClient;
import app.util.common.DateUtils;
import app.sdk.base.util.LogFileUploader;
import app.util.common.LogUtils;
import app.util.common.NetworkHelper;

import com.fenredor.common.log.LogCollector;
import com.welrevio.client.api.ISGSDK;
import com.welrevio.client.api.utils.SGInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadLogManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile UploadLogManager instance;

    public static UploadLogManager getInstance() {
        if (instance == null) {
            synchronized (UploadLogManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new UploadLogManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolExecutor executor = null;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private ArrayList<String> logFiles;
    /**
     * Passed to LogCollector by start; it is replaced only by a positive interval, so it stays 60
     * until then.
     */
    private int intervalSeconds = 60;
    /**
     * Read once in start and sent as the "network" field; org.json drops a key whose value is
     * null, so before start the field is simply absent.
     */
    private String networkType=null;

    public interface UploadListener {
        void onUploadResult(String result);
    }

    /**
     * May be null; every report path checks it before calling.
     */
    private UploadListener listener = null;

    private UploadLogManager() {
        // With an unbounded LinkedBlockingQueue the pool never grows past its single core thread,
        // and DiscardPolicy silently drops tasks submitted after shutdown.
        executor = new ThreadPoolExecutor(1,3,0, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 申请上传日志URL
     * @param logPath 日志文件路径
     */
    private void requestUploadUrl(final String logPath) {
        String reportDataUrl = SGInfo.getValue("SgDataReportUrl");
        // A missing report URL ends the upload here without any listener callback.
        if(TextUtils.isEmpty(reportDataUrl)){
            LogUtils.error("UpLoadLogManger--->requestUploadUrl---> reporturl is null");
            return;
        }
        //准备上传参数
        JSONObject jsonObject = new JSONObject();
        // An exception while filling fields is only logged, and the request is still sent with
        // whatever fields were added before it.
        try {
            jsonObject.put("batchDataId", UUID.randomUUID().toString());
            jsonObject.put("batchTimestamp", DateUtils.format(new Date()));
            jsonObject.put("channel", SGInfo.getChannelId());
            jsonObject.put("deviceId", SGInfo.getSGDeviceId());
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("deviceBrand", Build.BRAND);
            jsonObject.put("deviceModel", Build.MODEL);

            jsonObject.put("packageName",SGInfo.getPackageName());
            jsonObject.put("appVersion", SGInfo.getAppVersion());
            jsonObject.put("appVersionCode",SGInfo.getAppVersionCode());
            jsonObject.put("appId",SGInfo.getSGAppId());
            jsonObject.put("buildNumber",SGInfo.getSGBuildNumber());
            jsonObject.put("sgVersion",ISGSDK.SGVERSION);
            jsonObject.put("deviceScreen",SGInfo.getScreenSize());
            jsonObject.put("network",networkType);


        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable("UpLoadLogManger--->requestUploadUrl---> ", e);
        }
        //请求服务器
        HttpClient.postJson(reportDataUrl, 2, jsonObject, new HttpCallback() {
            @Override
            public void onFailure(int code) {
                // The HTTP failure code is reported as text, e.g. 500 becomes "500".
                LogUtils.info("UpLoadLogManger--->requestUploadUrl--->onHttpError:" + code);
                if (listener != null) {
                    listener.onUploadResult("" + code);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.info("UpLoadLogManger--->requestUploadUrl--->onHttpResponse:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString, getJSONObject and getLong throw when a key is missing, which
                    // lands in the catch below and reports "3002".
                    String message = jsonObject.getString("message");
                    // Only a message equal to OK, in any case, leads to an upload; any other
                    // message ends with no upload and no callback.
                    if ("OK".equalsIgnoreCase(message)) {
                        JSONObject uploadLogs = jsonObject.getJSONObject("uploadLogs");
                        String url = uploadLogs.getString("url");
                        String method = uploadLogs.getString("method");
                        String compression = uploadLogs.getString("compression");
                        long expires = uploadLogs.getLong("expires");
                        JSONObject header = uploadLogs.getJSONObject("headers");
                        Map<String, String> headerMap = new HashMap<String, String>();
                        // Copies every header from the reply into the map that LogFileUploader
                        // sends with the file.
                        Iterator<String> it = header.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            headerMap.put(key, header.getString(key));
                        }

                        if ("NONE".equalsIgnoreCase(compression)) {
                            LogUtils.info("UpLoadLogManger--->加上Content-Encoding:gzip");
                            headerMap.put("Content-Encoding", "gzip");
                        }
                        LogUtils.info("UpLoadLogManger--->requestUploadUrl--->filename::"+logPath);
                        // Returns a boolean that decides the reported code; the file path is the
                        // one handed to uploadLogFile.
                        boolean result = LogFileUploader.upload(url, headerMap, method, logPath);
                        LogUtils.info("UpLoadLogManger--->requestUploadUrl--->onHttpResponse--->result:" + result);
                        // The local file is deleted only after a successful upload, so files whose
                        // upload failed stay on disk; the listener hears "200" before deletion.
                        if (result) {
                            // 上传成功，则删除已上传的日志文件
                            // 通知上传结果
                            if (listener != null) {
                                listener.onUploadResult("200");
                            }
                            File f = new File(logPath);
                            if (f.exists()) {
                                f.delete();
                                LogUtils.info("UpLoadLogManger--->删除日志文件：" + logPath);
                            }
                        } else {
                            // 上传文件失败
                            if (listener != null) {
                                // "3003" means the URL request succeeded but the file upload
                                // returned false.
                                listener.onUploadResult("3003");
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any JSON error in the reply, or an exception thrown by the uploader, is
                    // reported as "3002".
                    LogUtils.errorWithThrowable("UpLoadLogManger--->requestUploadUrl--->onHttpResponse", e);
                    if (listener != null) {
                        listener.onUploadResult("3002");
                    }
                }

            }
        });
    }

    /**
     * 上传指定的日志文件
     *
     * @param logPath 日志文件路径
     */
    public void uploadLogFile(String logPath) {
        // Public entry point, used both directly and by the collector callback registered in
        // start.
        LogUtils.info("UpLoadLogManger--->uploadLogFile--->"+logPath);
        requestUploadUrl(logPath);
    }

    /**
     * 启动日志采集。
     *
     * @param context 上下文
     * @param interval 上传间隔，大于0时生效
     * @param listener 上传结果回调
     */
    public void start(Context context, int interval, UploadListener listener) {
        // Each call replaces the previous listener.
        this.listener = listener;
        // An interval of 0 or less keeps the current value: start(ctx, 0, l) uses 60, while
        // start(ctx, 120, l) uses 120.
        if (interval >0) {
            this.intervalSeconds = interval;
        }
        loadNetworkType(context);

        LogCollector.getInstance().start(context, new LogCollector.FileListener() {
            @Override
            public void onFileReady(String fullFileName) {
                uploadLogFile(fullFileName);
            }
        }, intervalSeconds);
    }

    /**
     * Only acts while the executor exists, so a second stop does nothing. Clearing instance makes
     * the next getInstance build a fresh manager with a new executor and no listener.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
            instance = null;
            LogCollector.getInstance().stop();
        }
    }
    private String nullToEmpty(String s) {
        String param;
        if (s == null) {
            param = "";
        } else {
            param = s;
        }
        return param;

    }

    private void loadNetworkType (final Context context) {
        networkType =NetworkHelper.getNetworkType(context);
    }

}
