/*
 * Declares the Activity and Application lifecycle callbacks that a channel implementation
 * receives. The SDK only calls these methods, passing along the Activity or Context involved in
 * each event, so channel code joins the main module through this one type.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 用于各渠道方便将渠道方法和主模块绑定在一起，sdk只负责调用这些方法即可
 */
public interface ActivityLifecycleListener {
    void onAttachActivity(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onApplicationCreate(Context context);

    void onApplicationAttachBaseContext(Context base);

    void onApplicationTerminate(Context application);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
