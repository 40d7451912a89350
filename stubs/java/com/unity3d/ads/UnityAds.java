// Stand-in for the Unity Ads SDK: start-up, full-screen loads and shows through the added listeners, and the test hook (not the vendor's code).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A placement is ready after a successful load and used up by a show. The stand-in has no default
 * placement: the calls without a placement id act on the empty id, which never loads. Errors carry
 * the placement id as their message.
 */
public class UnityAds {
    private static final String TAG = "UnityAds";

    /** Test hook: the next Unity Ads load (full-screen or banner) fails; it is cleared by that load. */
    public static boolean failNextLoad = false;

    private static boolean initialized;
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static final Set<String> readyPlacements = new HashSet<>();

    private UnityAds() {
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INVALID_ARGUMENT, NO_FILL, SHOW_ERROR, INTERNAL_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /** An empty game id leaves the SDK uninitialised. */
    public static void initialize(Activity activity, String gameId) {
        Log.i(TAG, "initialize " + activity + " " + gameId);
        initialized = gameId != null && !gameId.isEmpty();
    }

    public static void addListener(IUnityAdsListener listener) {
        Log.i(TAG, "addListener " + listener);
        listeners.add(listener);
    }

    public static boolean isInitialized() {
        Log.i(TAG, "isInitialized");
        return initialized;
    }

    public static void setDebugMode(boolean debugMode) {
        Log.i(TAG, "setDebugMode " + debugMode);
    }

    /** Answers on the main thread: onUnityAdsReady, or onUnityAdsError when uninitialised, for an empty id or the test hook. */
    public static void load(final String placementId) {
        Log.i(TAG, "load " + placementId);
        final UnityAdsError error = loadError(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                        l.onUnityAdsError(error, placementId);
                    }
                    return;
                }
                readyPlacements.add(placementId);
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady() {
        Log.i(TAG, "isReady");
        return readyPlacements.contains("");
    }

    public static boolean isReady(String placementId) {
        Log.i(TAG, "isReady " + placementId);
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity) {
        Log.i(TAG, "show " + activity);
        play("");
    }

    public static void show(Activity activity, String placementId) {
        Log.i(TAG, "show " + activity + " " + placementId);
        play(placementId);
    }

    /** A ready placement plays to its end: onUnityAdsStart, then onUnityAdsFinish COMPLETED; otherwise SHOW_ERROR. */
    private static void play(final String placementId) {
        final boolean ready = readyPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    if (ready) {
                        l.onUnityAdsStart(placementId);
                        l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    } else {
                        l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                    }
                }
            }
        });
    }

    /** Error for a load, or null when it succeeds; consumes the test hook. */
    private static UnityAdsError loadError(String placementId) {
        if (!initialized) {
            return UnityAdsError.NOT_INITIALIZED;
        }
        if (placementId == null || placementId.isEmpty()) {
            return UnityAdsError.INVALID_ARGUMENT;
        }
        if (failNextLoad) {
            failNextLoad = false;
            return UnityAdsError.NO_FILL;
        }
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
