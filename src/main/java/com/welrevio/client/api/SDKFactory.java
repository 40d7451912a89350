package com.welrevio.client.api;

import com.welrevio.client.inner.SGDataMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data monitors that receive the SDK's data events; whoever creates a monitor adds it
 * to this list.
 */
public class SDKFactory {
    private static final List<SGDataMonitor> dataMonitors = new ArrayList<SGDataMonitor>();

    public static List<SGDataMonitor> getDataMonitors() {
        return dataMonitors;
    }
}
