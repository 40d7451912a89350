/*
 * Schedules a single delayed message to a Handler using a static java.util.Timer, so at most one
 * timer is pending across all callers. startTimer cancels the previous one through release before
 * creating a new Timer and task, and release can also be called alone to drop a pending message.
 */
package com.velberia.ads.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时请求处理
 */
public class AlarmUtils {
    private static AlarmManager mAlarmManager;
    private static PendingIntent mPendingIntent;
    private static Timer timer;
    private static TimerTask timerTask;


    /**
     * 定时器
     *
     * @param time 请求间隔时间 秒
     */
    public static void startTimer(long time, final Handler handler, final int what) {
        // Fires once, not repeatedly, after time seconds: a time of 30 gives a 30000 ms delay. The
        // message is sent from the Timer thread and handled on the Handler's Looper. A timer still
        // pending is cancelled first.
        release();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(what);
            }
        };
        timer.schedule(timerTask, time * 1000);
    }


    private void startTask(Context context, long time) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("action.REFRESHTEXTVIEW");
        mPendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, time, mPendingIntent);
    }


    /**
     * 释放定时器资源
     */
    public static void release() {
        // Cancelling the Timer ends its thread and drops the task; purge clears cancelled tasks
        // from its queue, and nulling both fields makes a repeated release do nothing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    public static class MyHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep the context from being collected;
         * handleMessage returns early once it is gone.
         */
        private final WeakReference<Context> mActivity;

        public MyHandler(Context activity) {
            mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Context theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
