/*
 * Click listener that passes a click on to onSingleClick only if more than minIntervalMillis (1500
 * by default) has passed since the last accepted click.
 */
package com.fenredor.common.ui;

import android.view.View;

import app.util.common.LogUtils;

public abstract class ClickThrottleListener implements View.OnClickListener {
    private long lastClickTime=0;
    private long minIntervalMillis=1500; // 两次点击的最小间隔（毫秒）

    public ClickThrottleListener() {

    }

    public ClickThrottleListener(long minIntervalMillis) {
        this.minIntervalMillis =minIntervalMillis;
    }

    protected abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        LogUtils.error("onClick....");
        long currentTime =System.currentTimeMillis();
        long interval =currentTime -lastClickTime;
        // The test is strict: with 1500, clicks at 0 ms and 1500 ms give a single call. Rejected
        // clicks do not move lastClickTime.
        if (interval>minIntervalMillis) {
            lastClickTime =currentTime;
            onSingleClick(v);
        } else {
            LogUtils.error("Just wait a minute,you click so fast.");
        }
    }
}
