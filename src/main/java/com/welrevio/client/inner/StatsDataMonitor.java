package com.welrevio.client.inner;

import app.net.client.StatsUploader;

import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.utils.SGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data monitor the project adds when the application attaches: each data event becomes one
 * message for StatsUploader (msgType is the event id), which sends it to the data server.
 */
public class StatsDataMonitor extends SGDataMonitor {

    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String eventCatalog, int eventValue, JSONObject body) {
        try {
            JSONObject message = new JSONObject();
            message.put("msgType", eventId);
            message.put("eventCatalog", eventCatalog);
            message.put("eventValue", eventValue);
            message.put("eventBody", body);
            StatsUploader.enqueue(message);
        } catch (JSONException e) {
            SGLog.e("[DataMonitor] event " + eventId + " not sent", e);
        }
    }
}
