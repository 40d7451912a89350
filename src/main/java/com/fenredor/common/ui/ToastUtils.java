/*
 * Shows toasts from any thread by posting the work to the activity's UI thread. showShort,
 * showLong, showToast and their Res forms reuse one static Toast, updating its text and duration
 * each time, so a new message replaces the one showing. The Custom variants build a new Toast with
 * the same white-on-black TextView on every call. Res forms turn the id into a string with
 * getString before delegating.
 */
package com.fenredor.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示Toast信息.
 *
 */
public class ToastUtils {

    /**
     * Created lazily on the UI thread by obtainToast and kept for the life of the process,
     * together with the activity it was first built with.
     */
    private static Toast toast;

    /**
     * 短时间显示Toast信息
     */
    public static void showShort(final Activity activity, final String msg) {
        showToast(activity, msg, Toast.LENGTH_SHORT);
    }
    /**
     * 长时间显示Toast信息
     */
    public static void showLong(final Activity activity, final String msg) {
        showToast(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast信息
     */
    public static void showToast(final Activity activity, final String msg, final int duration) {
        // Toasts must be created and shown on the UI thread; runOnUiThread runs the task at once
        // when already on it and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = obtainToast(activity, msg, duration);
                toast.show();
            }
        });
    }
    
    /**
     * 短时间显示Toast信息
     *
     * @param resId 字符串资源id
     */
    public static void showShortRes(Activity activity, int resId) {
    	showShort(activity, activity.getString(resId));
    }
    public static void showCustomShortRes(Activity activity, int resId) {
        showCustomToast(activity, activity.getString(resId), Toast.LENGTH_SHORT);
    }
    /**
     * 显示Toast信息
     */
    public static void showToastRes(Activity activity, int resId, int duration) {
        showToast(activity, activity.getString(resId), duration);
    }
    
    /**
     * 显示Toast信息
     */
    public static void showCustomToastRes(Activity activity, int resId, int duration) {
        showCustomToast(activity, activity.getString(resId), duration);
    }
    
   
    private static Toast obtainToast(Activity context, String msg, int duration) {

        if (toast == null) {
            toast = new Toast(context);
            TextView view = createTextView(context);
            toast.setView(view);
        }

        // The cast holds because the only view ever set on the shared toast is the TextView from
        // createTextView.
        TextView view = (TextView) toast.getView();
        view.setText(msg);
        toast.setDuration(duration);
        return toast;
    }

    private static TextView createTextView(Activity context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        // Padding is in pixels: 32 left and right, 24 top and bottom.
        view.setPadding(32,24,32,24);
        return view;
    }
    
    /**
     * 显示自定义Toast信息
     */
    public static void showCustomToast(final Activity activity, final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// makeText supplies a Toast with the duration set; its default view is then
            	// replaced by the styled TextView.
            	Toast t = Toast.makeText(activity, msg, duration);
            	TextView view = createTextView(activity);
            	view.setText(msg);
        		t.setView(view);
        		t.show();
            }
        });
    }
    
    public static void showCustomShort(final Activity activity, final String msg ){
        showCustomToast(activity,msg,Toast.LENGTH_SHORT);
    }
}
