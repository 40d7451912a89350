/*
 * Collects JSON analytics messages and uploads them in batches. enqueue stamps each message and
 * puts it on an in-memory queue; the sender thread writes queued messages as lines to a msg_ cache
 * file and, after 50 messages or 6 seconds, turns that file into one batch with a device-info head
 * and hands it to a one-thread upload executor. A batch whose upload fails or is rejected is
 * written to a resend_ file, which the resender thread retries every 200 seconds. Heartbeats
 * carrying the role info skip the cache file and are submitted directly. start(Context) must run
 * first because it creates the cache directory, the executor and both threads.
 */
package app.net.client;

import android.content.Context;
import android.os.Build;

import com.welrevio.client.utils.SdkUtils;
import app.util.common.NetworkHelper;
import app.util.common.FileUtils;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsUploader implements Runnable {

    /**
     * start(Context) sorts leftover files by these prefixes: resend_ files go back on the retry
     * queue, and a msg_ file becomes the current cache file.
     */
    private static final String resendPrefix = "resend_";
    private static final String messagePrefix = "msg_";
    private static final String dataDirName = "welrevio-data";
    private static final String senderThreadName = "welrevio-data-sender";
    private static final String resenderThreadName = "welrevio-data-resender";

    /**
     * A partial batch is flushed once this much time has passed since the last flush.
     */
    private static final long flushIntervalMs = 6 * 1000;
    private static final int postTimeoutMs = 30 * 1000;

    /**
     * SimpleDateFormat is not thread-safe, and it is shared by callers and the sender thread, so
     * every format call is wrapped in synchronized (dateFormat).
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static final StatsUploader instance = new StatsUploader();

    /**
     * Incremented for every message stamped by addMessageMeta, heartbeats included, so the first
     * message in a process gets msgSeq 1.
     */
    private static AtomicLong messageSeq = new AtomicLong();

    private static boolean debugEnabled = false;

    private static boolean enabled = true;

    /**
     * Any thread may add to this unbounded queue, and only the sender thread takes from it.
     */
    private LinkedBlockingQueue<JSONObject> pendingMessages = new LinkedBlockingQueue<JSONObject>();
    private Thread senderThread;
    private Thread resenderThread;

    private File cacheDir;
    /**
     * The msg_ file currently being appended to; flushCacheFile sets it to null, and drainMessages
     * creates a new one on its next call.
     */
    private File currentCacheFile;
    private LinkedBlockingQueue<File> resendQueue = new LinkedBlockingQueue<File>();

    private long lastSendTime = System.currentTimeMillis();
    /**
     * Set at construction, so the periodic heartbeat in run() first fires at least 5 minutes after
     * the class loads.
     */
    private long lastHeartbeatTime = System.currentTimeMillis();
    /**
     * -1 means no role was ready when markInactive ran; otherwise this is the time the app went
     * inactive, which onGameStart compares against a 30 s limit.
     */
    private long lastRoleEnterTime = -1;
    private String sessionId = null;
    private boolean active = false;
    private boolean started = false;
    private boolean roleReady = false;
    private String roleInfo = null;
    private String networkType = null;

    private ThreadPoolExecutor uploadExecutor;

    public static void enqueue(JSONObject payload) {
        try {
            // In debug mode addMessageMeta reads msgType with getString, so a payload without
            // msgType throws, is logged here, and is never queued.
            addMessageMeta(payload);
            instance.pendingMessages.offer(payload);
        } catch (Exception e) {
            SGLog.e("send msg failed", e);
        }
    }

    /**
     * With roleReady false, onRoleEnter accepts a new role, and run() stops sending periodic
     * heartbeats.
     */
    public static void clearRole() {
        instance.roleReady = false;
        instance.setRoleInfo(null);
    }

    public static void markInactive() {
        instance.active = false;
        // The leave time is recorded only while a role is ready, so onGameStart within 30 s keeps
        // the same session.
        if (instance.roleReady) {
            instance.lastRoleEnterTime = System.currentTimeMillis();
        } else {
            instance.lastRoleEnterTime = -1;
        }
    }

    private void flushCacheFile() {
        // The timer resets even when there is no file, which restarts the 6 s window.
        lastSendTime = System.currentTimeMillis();
        if (currentCacheFile != null) {
            sendCachedFile(currentCacheFile);
            // sendCachedFile has already deleted the file; clearing the reference makes
            // drainMessages start a new msg_ file.
            currentCacheFile = null;
        }
    }

    /**
     * Builds a one-message batch shaped like buildBatch output, with roleInfo parsed as a JSON
     * object plus msgType "device.heartbeat". lastHeartbeatTime moves only after a successful
     * submit, so while roleInfo is null the 5-minute check in run() stays due.
     */
    private void sendHeartbeat() {
        try {
            if (this.roleInfo != null) {
                JSONObject payload = new JSONObject();
                JSONObject head = new JSONObject();
                addDeviceInfo(head);
                payload.put("head", head);

                JSONArray content = new JSONArray();
                JSONObject currMsg = new JSONObject(getRoleInfo());
                currMsg.put("msgType", "device.heartbeat");
                addMessageMeta(currMsg);
                content.put(currMsg);

                payload.put("content", content);
                if (debugEnabled) {
                    SGLog.d("MMSG:" + payload.toString());
                }
                submitUpload(payload.toString().getBytes());
                this.lastHeartbeatTime = System.currentTimeMillis();
            } else {
                SGLog.e("roleInfo is null.");
            }

        } catch (Exception e) {
            SGLog.e("[DataMonitor] send heartbeat failed", e);
        }

    }

    @Override
    public void run() {

        int numMessages = 0;
        // noinspection InfiniteLoopStatement
        while (true) {

            try {
                if ((System.currentTimeMillis() - this.lastHeartbeatTime) > (5 * 60 * 1000)) {
                    if (this.active && this.roleReady) {
                        sendHeartbeat();
                    }
                }
                // The count builds up across loop passes, because each drain takes at most 50.
                // Example: 30 messages on one pass and 25 on the next give 55, which reaches 50
                // and triggers a flush.
                numMessages += drainMessages(50);
                if (numMessages >= 50) {
                    flushCacheFile();
                    numMessages = 0;
                    // a full batch was flushed, go on without pausing
                    continue;
                } else if (Math.abs(System.currentTimeMillis() - lastSendTime) >= flushIntervalMs && numMessages > 0) {
                    flushCacheFile();
                    numMessages = 0;
                }
            } catch (Throwable e) {
                SGLog.e("[DataMonitor] send thread has error", e);
            }
            // Catching Throwable keeps the loop alive after any error; every pass except a
            // full-batch flush then waits 1 s.
            FileUtils.sleep(1000);
        }
    }

    private static void addMessageMeta(JSONObject currMsg) throws JSONException {
        String msgId = UUID.randomUUID().toString();
        currMsg.put("msgId", msgId);
        synchronized (dateFormat) {
            currMsg.put("timestamp", dateFormat.format(new Date()));
        }
        // sessionId is whatever session is current when the message is enqueued, not when it is
        // uploaded.
        currMsg.put("onlineSessionId", instance.sessionId);
        long seqNo = messageSeq.incrementAndGet();
        currMsg.put("msgSeq", seqNo);
        if (debugEnabled) {
            SGLog.d("TOSEND SEQNO:" + seqNo + "msgId:" + msgId + "msgType:" + currMsg.getString("msgType"));
        }
    }

    /**
     * roleInfo is written by caller threads and read by the sender thread, so both accessors share
     * the instance lock.
     */
    public synchronized String getRoleInfo() {
        return roleInfo;
    }

    public synchronized void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public static void start(Context context) {
        if (instance.started) {
            SGLog.w("[DataMonitor] welrevio data sender has been started");
            return;
        }
        instance.started = true;
        SGLog.i("start welrevio data sender");

        instance.cacheDir = context.getDir(dataDirName, Context.MODE_PRIVATE);
        instance.senderThread = new Thread(instance, senderThreadName);
        // Sleeps 200000 ms before each pass, so the first retry comes 200 s after start.
        instance.resenderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        FileUtils.sleep(200000);
                        instance.resendCachedFiles();
                    } catch (Throwable e) {
                        SGLog.e("error when resend thread", e);
                    }

                }
            }
        }, resenderThreadName);

        // Core size 0 and max size 1 mean at most one upload runs at a time, and the thread exits
        // after 10 s idle. Once 100 tasks wait, execute throws RejectedExecutionException, and
        // submitUpload saves the batch as a resend_ file.
        instance.uploadExecutor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));

        // If several msg_ files exist, the one listed last becomes current; the others stay on
        // disk unsent.
        for (File file : instance.cacheDir.listFiles()) {
            if (file.getName().startsWith(resendPrefix)) {
                instance.resendQueue.offer(file);
            } else if (file.getName().startsWith(messagePrefix)) {
                instance.currentCacheFile = file;
            }
        }

        instance.senderThread.start();
        instance.resenderThread.start();
    }

    public static void updateRoleInfo(String roleId, String roleName, String roleLevel, String extra) {
        try {
            // Replaces the role info but leaves roleReady unchanged, so this alone does not start
            // heartbeats.
            instance.setRoleInfo(new JSONObject().put("roleId", roleId).put("roleName", roleName)
                    .put("roleLevel", roleLevel).put("extra", extra).toString());
        } catch (JSONException e) {
            SGLog.e("[DataMonitor] role info not set", e);
        }
    }

    public static void onGameStart(Context applicationContext) {
        start(applicationContext);
        if (instance.roleReady) {
            // Example: markInactive at time T and onGameStart at T+45 s gives 45000 > 30000, so a
            // new session and heartbeat start; at T+20 s the old session continues with no
            // heartbeat.
            if (instance.lastRoleEnterTime <= 0 || (System.currentTimeMillis() - instance.lastRoleEnterTime) > 30 * 1000) {
                instance.sessionId = UUID.randomUUID().toString();
                instance.sendHeartbeat();
            }
        }
        // Set after the session check, so periodic heartbeats resume only once this method
        // returns.
        instance.active = true;
    }

    public static void onRoleEnter(String msg) {
        if (instance.roleReady) {
            SGLog.w("role has enter the game.");
            return;
        }
        instance.roleReady = true;
        // msg must be a JSON object string, because sendHeartbeat parses it with new JSONObject.
        instance.setRoleInfo(msg);
        instance.sessionId = UUID.randomUUID().toString();
        instance.sendHeartbeat();
    }

    private int drainMessages(int limit) throws IOException {
        if (currentCacheFile == null) {
            currentCacheFile = new File(cacheDir, messagePrefix + System.currentTimeMillis());
        }

        FileWriter writer = null;
        JSONObject payload;
        int written = 0;
        try {
            // Append mode lets several drains add to the same file until it is flushed; the file
            // is created even when no message is waiting.
            writer = new FileWriter(currentCacheFile, true);

            while ((payload = pendingMessages.poll()) != null) {
                writeMessage(writer, payload);
                if (++written >= limit) {
                    break;
                }
            }

        } finally {
            FileUtils.closeQuietly(writer);
        }
        return written;
    }

    public static void detectNetwork(Context context) {
        // Read into every batch head by addDeviceInfo; it stays null until this is called.
        instance.networkType = NetworkHelper.getNetworkType(context);
    }

    public void resendCachedFiles() {
        while (true) {
            File file = resendQueue.poll();
            if (file == null) {
                break;
            }
            try {
                // A short read in uploadFile returns normally, so that file is deleted below
                // without being sent.
                uploadFile(file);
            } catch (Exception e) {
                // failed again, exit the retrying loop
                resendQueue.offer(file);
                break;
            }
            FileUtils.deleteFile(file);
        }
    }

    private void writeMessage(Writer writer, JSONObject payload) throws IOException {
        // One JSON object per line lets sendCachedFile split the file back into messages with
        // readLines.
        writer.write(payload.toString());
        // use \n as the line separator
        writer.write("\n");
        writer.flush();
    }

    private void upload(byte[] data) throws IOException {
        if (data == null) {
            return;
        }
        // Always requests the plain form, so the URL carries crypto=0.
        postPayload(data, buildUrl(data, false));

    }

    private String buildSignature() {
        return SdkUtils.md5(SGInfo.getSGAppId() + "YOUR_APP_SECRET").toLowerCase();
    }

    /**
     * The file is deleted in finally on every path, including empty files. After submission the
     * batch lives only in memory unless the submit is rejected or the upload fails and saveToFile
     * writes a resend_ copy.
     */
    private void sendCachedFile(File file) {
        List<String> messages;
        try {
            messages = FileUtils.readLines(file);
            if (messages.isEmpty()) {
                return;
            }
            JSONObject payload;
            // Lines that fail to parse are dropped inside buildBatch, and the rest are still sent.
            payload = buildBatch(messages);
            submitUpload(payload.toString().getBytes());
        } catch (Exception e) {
            SGLog.e("[DataMonitor] read cached msg from file failed", e);
        } finally {
            if (!FileUtils.deleteFile(file)) {
                SGLog.e("[DataMonitor] delete cache file failed, file name is " + file.getAbsolutePath());
            }
        }
    }

    public JSONObject buildBatch(List<String> messages) throws JSONException {
        JSONObject payload = new JSONObject();
        JSONObject head = new JSONObject();
        addDeviceInfo(head);
        payload.put("head", head);

        JSONArray content = new JSONArray();
        for (String message : messages) {
            try {
                JSONObject currMsg = new JSONObject(message);
                content.put(currMsg);
                if (debugEnabled) {
                    SGLog.d("SENDED SEQNO:" + currMsg.getString("msgSeq") + "msgId:" + currMsg.getString("msgId"));
                }
            } catch (JSONException e) {
                SGLog.e("[DataMonitor] parse json from cache file failed", e);
            }
        }
        payload.put("content", content);
        return payload;
    }

    private void postPayload(byte[] data, String url) throws IOException {
        try {
            String retStr = HttpUtils.postJson(data, url, postTimeoutMs);
            SGLog.i("[DataMonitor] post statistics data success, ret is " + retStr);
        } catch (Exception e) {
            SGLog.e("[DataMonitor] post statistics data failed.", e);
            // Rethrowing lets the worker in submitUpload or the loop in resendCachedFiles keep the
            // data for a retry.
            throw e;
        }
    }

    private void submitUpload(final byte[] payload) {
        try {
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        upload(payload);
                    } catch (Exception e) {
                        SGLog.e("post statistics data failed", e);
                        // Upload failures inside the worker and rejected submits both end in
                        // saveToFile, so the batch is kept on disk for the resender.
                        saveToFile(payload);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            SGLog.e("post statistics data rejected", e);
            saveToFile(payload);
        }
    }

    /**
     * Example: data URL "U" and app id "A" give
     * "U/bisdk/batchpush?appId=A&crypto=0&platform=android".
     */
    public String buildUrl(byte[] encrypted, boolean isEncrypted) {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSGDataUrl());
        url.append("/bisdk/batchpush");
        url.append("?appId=" + SGInfo.getSGAppId());
        String enc = (isEncrypted ? "&crypto=1" : "&crypto=0");
        url.append(enc).append("&platform=android");
        return url.toString();
    }

    private File saveToFile(byte[] data) {
        // Named by the current millisecond; because append is false, a second save in the same
        // millisecond overwrites the first.
        File file = new File(cacheDir, resendPrefix + System.currentTimeMillis());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(data);
            out.flush();
            // The file is queued only after a complete write; on an IOException it is logged and
            // not queued, though still returned.
            resendQueue.offer(file);
        } catch (IOException e) {
            SGLog.e("[DataMonitor] writer file failed", e);
        } finally {
            FileUtils.closeQuietly(out);
        }
        return file;
    }

    private void uploadFile(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file in one call; if fewer bytes come back than the file length, the
            // method logs and returns without uploading.
            byte[] data = new byte[(int) file.length()];
            if (in.read(data) != file.length()) {
                SGLog.e("[DataMonitor] failed to read file, file name is " + file.getAbsolutePath());
                return;
            }
            upload(data);
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    private void addDeviceInfo(JSONObject head) throws JSONException {
        // Each batch gets a fresh batchDataId and batchTimestamp, even a retried heartbeat batch
        // built again.
        head.put("batchDataId", UUID.randomUUID().toString());
        synchronized (dateFormat) {
            head.put("batchTimestamp", dateFormat.format(new Date()));
        }
        head.put("datasource", "client");
        head.put("channel", SGInfo.getChannelId());
        head.put("deviceId", SGInfo.getSGDeviceId());
        head.put("os", "android");
        head.put("osVersion", Build.VERSION.RELEASE);
        head.put("deviceBrand", Build.BRAND);
        head.put("deviceModel", Build.MODEL);
        head.put("packageName", SGInfo.getPackageName());
        head.put("appVersion", SGInfo.getAppVersion());
        head.put("appVersionCode", SGInfo.getAppVersionCode());
        head.put("appId", SGInfo.getSGAppId());
        head.put("buildNumber", SGInfo.getSGBuildNumber());
        // msgVersion and sgVersion both receive "1.1.0.2491" from getSdkVersion.
        head.put("msgVersion", getSdkVersion());
        head.put("sgVersion", getSdkVersion());
        head.put("deviceScreen", SGInfo.getScreenSize());
        head.put("network", instance.networkType);
    }

    /**
     * Turns on the extra debug log lines in addMessageMeta, sendHeartbeat and buildBatch.
     */
    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    private String getSdkVersion() {
        return "1.1.0" + "." + "2491";
    }
}
