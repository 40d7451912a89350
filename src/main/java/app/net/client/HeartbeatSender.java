/*
 * Holds a single process-wide heartbeat scheduler whose start() creates a java.util.Timer that
 * calls onTick one second later and then every 60 seconds, and whose stop() cancels it. A started
 * flag on the shared instance makes repeated start() calls log a warning and return, so only one
 * timer exists until stop() clears the flag. The other members build the pieces of a heartbeat
 * post: addCommonFields stamps a map with time, session, sequence, channel and device id, getUrl
 * gives the batch endpoint, and postHeartbeat posts the map through HttpClient.
 */
package app.net.client;

import app.http.HttpCallback;
import app.http.HttpClient;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class HeartbeatSender {

    private Timer timer = null;
    private TimerTask timerTask = null;
    private final long intervalMs = 60000;
    private boolean started;

    /**
     * Generated once when the class loads, so every heartbeat stamped by addCommonFields in one
     * process carries the same session id.
     */
    private final static String sessionId = UUID.randomUUID().toString();

    /**
     * Starts at 0 and is incremented before use, so the first stamped map gets msgSeq 1;
     * AtomicLong keeps numbers unique if several threads stamp maps at once.
     */
    private static AtomicLong messageSeq = new AtomicLong();
    private static HeartbeatSender instance = new HeartbeatSender();


    private HeartbeatSender() {

    }

    private void addCommonFields(Map<String, Object> datamap) {
        // common field
        datamap.put("timestamp", System.currentTimeMillis());
        datamap.put("onlineSessionId", sessionId);
        datamap.put("channel", SGInfo.getChannelId());
        datamap.put("msgSeq", messageSeq.incrementAndGet());
        datamap.put("sdkVersion", "1.1.0.2491");
        datamap.put("deviceId", SGInfo.getSGDeviceId());
    }

    public static HeartbeatSender getInstance() {
        return instance;
    }

    /**
     * The data argument does not affect the result: the URL is the data base URL plus
     * "/bisdk/batchpush", with no query string.
     */
    public String getUrl(Map<String, Object> data) {
        StringBuilder url = new StringBuilder();
        url.append(SGInfo.getSGDataUrl());
        url.append("/bisdk/batchpush");
        return url.toString();
    }

    private void onTick() {
    }

    /**
     * Exceptions thrown synchronously by HttpClient.post are logged and rethrown to the caller,
     * while success or failure reported through the callback is only logged.
     */
    private void postHeartbeat(Map<String, Object> datamap, String url) {
        try {
            HttpClient.post(url, datamap, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    SGLog.i("send Heartbeat data success, ret is " + response);
                }

                @Override
                public void onFailure(int code) {
                    SGLog.i("send Heartbeat data fail, ret is " + code);
                }
            });
        } catch (Exception e) {
            SGLog.e("post statistics data failed.", e);
            throw e;
        }
    }

    /**
     * timerTask is assigned together with timer in start(), so checking timer alone is enough
     * before cancelling both; nulling them lets a later start() build a fresh Timer.
     */
    public void stop() {
        instance.started = false;
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public void start() {

        if (instance.started) {
            SGLog.w("welrevio data sender has been started");
            return;
        }
        instance.started = true;
        SGLog.i("start welrevio data sender");

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                onTick();
            }
        };
        // The first run is after 1000 ms, then repeats with a 60000 ms fixed delay between runs.
        timer.schedule(timerTask, 1000, intervalMs);
    }
}
