package com.welrevio.client.inner;

import com.welrevio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * Receives the SDK's data events (for example "regist" when a new user signs up). Listed by
 * SDKFactory.getDataMonitors().
 */
public abstract class SGDataMonitor {

    public abstract void onEvent(RoleInfo roleInfo, String eventId, String eventCatalog, int eventValue, JSONObject body);
}
