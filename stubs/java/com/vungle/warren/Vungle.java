// Stand-in for the Vungle SDK: start-up, full-screen loads and plays, and the test hooks (not the vendor's code).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/** A placement can play after a successful load; a play uses it up. */
public class Vungle {
    private static final String TAG = "Vungle";

    /** Test hook: the next Vungle load (full-screen or banner) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;
    /** Test hook: the next full-screen play ends with its call to action clicked; it is cleared by that play. */
    public static boolean clickNextShow = false;

    /** Error codes of the stand-in; 9 is "not initialised", the code the callers re-initialise on. */
    private static final int ERROR_NO_FILL = 1;
    private static final int ERROR_INVALID_PLACEMENT = 2;
    private static final int ERROR_NOT_READY = 3;
    private static final int ERROR_INVALID_INIT = 4;
    private static final int ERROR_NOT_INITIALIZED = 9;

    private static boolean initialized;
    /** Application context from start-up; banner views are made with it. */
    static Context context;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private Vungle() {
    }

    /** Succeeds, on the main thread, for an app id and a context; fails otherwise. */
    public static void init(String appId, Context appContext, final InitCallback callback) {
        Log.i(TAG, "init " + appId + " " + appContext + " " + callback);
        final boolean ok = appId != null && !appId.isEmpty() && appContext != null;
        if (ok) {
            initialized = true;
            context = appContext;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(new VungleException(ERROR_INVALID_INIT, "app id or context missing"));
                }
            }
        });
    }

    public static boolean isInitialized() {
        Log.i(TAG, "isInitialized");
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        Log.i(TAG, "loadAd " + placementId + " " + callback);
        answerLoad(placementId, loadedPlacements, callback);
    }

    public static boolean canPlayAd(String placementId) {
        Log.i(TAG, "canPlayAd " + placementId);
        return loadedPlacements.contains(placementId);
    }

    /** A loaded placement plays to its end: onAdStart, then onAdEnd completed (clicked when the test hook asks); otherwise onError. */
    public static void playAd(final String placementId, AdConfig adConfig, final PlayAdCallback callback) {
        Log.i(TAG, "playAd " + placementId + " " + adConfig + " " + callback);
        final boolean ready = loadedPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    boolean clicked = clickNextShow;
                    clickNextShow = false;
                    callback.onAdStart(placementId);
                    callback.onAdEnd(placementId, true, clicked);
                } else {
                    callback.onError(placementId, new VungleException(ERROR_NOT_READY, "no ad loaded"));
                }
            }
        });
    }

    /**
     * Answers a load on the main thread: the placement joins {@code loaded} and onAdLoad, or onError
     * when uninitialised, for an empty id or the test hook (consumed here).
     */
    static void answerLoad(final String placementId, final Set<String> loaded, final LoadAdCallback callback) {
        VungleException exception = null;
        if (!initialized) {
            exception = new VungleException(ERROR_NOT_INITIALIZED, "not initialized");
        } else if (placementId == null || placementId.isEmpty()) {
            exception = new VungleException(ERROR_INVALID_PLACEMENT, "placement id is empty");
        } else if (failNextLoad) {
            failNextLoad = false;
            exception = new VungleException(ERROR_NO_FILL, "no fill");
        }
        final VungleException error = exception;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(placementId, error);
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
