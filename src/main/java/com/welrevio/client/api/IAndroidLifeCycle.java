/*
 * Mirrors the Application and Activity callbacks one to one so the host can forward each of them
 * to the SDK; every activity-level call takes the activity as its first argument.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The application's and the game activity's lifecycle, handed to the SDK.
 */
public interface IAndroidLifeCycle {

    /**
     * GameApplication calls this from attachBaseContext, right after super, and before
     * onApplicationCreate.
     */
    public void onApplicationAttachBaseContext(Context context);

    public void onApplicationCreate(Context context);

    /**
     * GameApplication calls this before super.onTerminate, unlike the other two application calls,
     * which follow super.
     */
    public void onApplicationTerminate(Context context);

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onStart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onRestart(Activity activity);

    public void onDestroy(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public void onSaveInstanceState(Activity activity, Bundle outState);

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public void onBackPressed(Activity activity);

    /**
     * Returns a boolean like Activity.onKeyDown, so the host can hand the value back from its own
     * onKeyDown.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
