/*
 * Wraps android.util.Log behind a level bit mask and a global on/off switch, all kept in static
 * fields. Each output method tests its own bit in sLevel and then isDisplayLog before writing
 * under the shared TAG. setLevel, setTag and setDisplayLog change these for every later call in
 * the process.
 */
package com.welrevio.client.api.utils;

import android.util.Log;

public class SGLog {

    /**
     * Log Level Error
     **/
    private static final byte LEVEL_ERROR = 1 << 1;
    /**
     * Log Level Assert
     **/
    private static final byte LEVEL_ASSERT = 1 << 0;
    /**
     * Log Level Warning
     **/
    private static final byte LEVEL_WARN = 1 << 2;
    /**
     * Log Level Information
     **/
    private static final byte LEVEL_INFO = 1 << 3;
    /**
     * Log Level Debug
     **/
    private static final byte LEVEL_DEBUG = 1 << 4;
    /**
     * Log Level Verbose
     **/
    private static final byte LEVEL_VERBOSE = 1 << 5;
    /**
     * Log Tag, using in android Logcat
     **/
    private static String TAG = "welrevio";
    /**
     * The mask of enabled levels. It starts with all six bits set (0x3F), so every level logs by
     * default.
     */
    private static int sLevel;
    /**
     * Checked after the level bit, so false silences every level whatever the mask holds.
     */
    private static boolean isDisplayLog = true;

    static {
        sLevel = LEVEL_ASSERT | LEVEL_ERROR | LEVEL_WARN | LEVEL_INFO
                | LEVEL_DEBUG | LEVEL_VERBOSE;
    }

    /**
     * Set log level for SGLog, Android platform will using this level to
     * control output.
     */
    public static void setLevel(int level) {
        // Values outside 0..0x3F are ignored and the old mask is kept. For example, setLevel(6)
        // enables only error (2) and warn (4), and setLevel(0) turns every level off.
        if (level >= 0 && level <= 0x3F) {
            sLevel = level;
        }
    }

    public static void setLevel(String level) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text, so callers
        // must pass a decimal number.
        setLevel(Integer.valueOf(level));
    }

    public static void setTag(String tag) {
        // A null or empty tag leaves the current tag in place.
        if (tag != null && tag.length() > 0) {
            TAG = tag;
        }
    }

    /**
     * Output normal log information
     */
    public static void i(String msg) {
        if ((sLevel & LEVEL_INFO) > 0 && isDisplayLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Output Error log
     */
    public static void e(String msg) {
        if ((sLevel & LEVEL_ERROR) > 0 && isDisplayLog) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if ((sLevel & LEVEL_DEBUG) > 0 && isDisplayLog) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if ((sLevel & LEVEL_VERBOSE) > 0 && isDisplayLog) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if ((sLevel & LEVEL_WARN) > 0 && isDisplayLog) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg, Throwable ex) {
        if ((sLevel & LEVEL_ERROR) > 0 && isDisplayLog) {
            Log.e(TAG, msg, ex);
        }
    }

    public static void setDisplayLog(boolean isDisplayLog) {
        SGLog.isDisplayLog = isDisplayLog;
    }
}
