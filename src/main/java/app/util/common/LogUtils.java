/*
 * Wraps android.util.Log with a global on/off switch and a bit mask that chooses which levels
 * print. Each output method checks its own flag bit in logMask and the enabled switch, then logs
 * under the shared TAG. All six flags start set, so every level prints until setLevel or
 * setEnabled changes that. This state is static and shared by all callers.
 */
package app.util.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志输出类，默认开关打开
 */
public class LogUtils {

    private static String TAG = "welrevio";
    /**
     * 0x10 << 1 is 0x20, so the six flags are the distinct bits 0x01 to 0x20 and together make 63.
     */
    private static final byte FLAG_ERROR = 0x10 << 1;
    private static final byte FLAG_DEBUG = 0x10;
    private static final byte FLAG_INFO = 0x08;
    private static final byte FLAG_WARN = 0x04;
    private static final byte FLAG_VERBOSE = 0x02;
    private static final byte FLAG_ASSERT = 0x01;

    private static int logMask = FLAG_ERROR | FLAG_DEBUG | FLAG_INFO | FLAG_WARN
            | FLAG_VERBOSE | FLAG_ASSERT;
    private static boolean enabled = true;

    /**
     * 设置是否允许输出日志
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 用于重要错误信息输出
     */
    public static void error(String msg) {
        // With logMask 0x30, error and debug print while info, warn and verbose stay silent.
        if ((logMask & FLAG_ERROR) > 0 && enabled) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 用于临时开发调试信息输出
     */
    public static void debug(String msg) {
        if ((logMask & FLAG_DEBUG) > 0 && enabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 用于提示性信息输出
     */
    public static void info(String msg) {
        if ((logMask & FLAG_INFO) > 0 && enabled) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 设置日志等级
     */
    public static void setLevelFromString(String levelStr) {
        // Integer.valueOf throws NumberFormatException for non-numeric text. "48" becomes
        // setLevel(48), which enables error (0x20) and debug (0x10) only.
        setLevel(Integer.valueOf(levelStr));
    }

    /**
     * 设置TAG
     */
    public static void setTag(String newTag) {
        // A null or empty tag is ignored, so TAG is never blank.
        if (newTag != null && newTag.length() > 0) {
            TAG = newTag;
        }
    }

    /**
     * 用于详细信息输出
     */
    public static void verbose(String msg) {
        if ((logMask & FLAG_VERBOSE) > 0 && enabled) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 用于警告信息输出
     */
    public static void warn(String msg) {
        if ((logMask & FLAG_WARN) > 0 && enabled) {
            Log.w(TAG, msg);
        }
    }

    /** 设置日志等级 */
    public static void setLevel(int mask) {
        // Values outside 0..63 are ignored, which keeps the mask within the six flags. A mask of 0
        // silences every level.
        if (mask >= 0 && mask <= 63) {
            LogUtils.logMask = mask;
        }
    }

    /**
     * 用于重要错误信息输出，用空格链接多个需要输出的信息字段
     */
    public static void errorJoined(String... msg) {
        if ((logMask & FLAG_ERROR) > 0 && enabled) {
            // The fields are joined with two spaces.
            Log.e(TAG, TextUtils.join("  ", msg));
        }
    }

    /**
     * 用于警告信息输出，用空格链接多个需要输出的信息字段
     */
    public static void warnJoined(String... msg) {
        if ((logMask & FLAG_WARN) > 0 && enabled) {
            Log.w(TAG, TextUtils.join("  ", msg));
        }
    }

    /**
     * 用于临时开发调试信息输出，用空格链接多个需要输出的信息字段
     */
    public static void debugJoined(String... msg) {
        if ((logMask & FLAG_DEBUG) > 0 && enabled) {
            // The fields are joined with a single space, while errorJoined and warnJoined use two.
            Log.d(TAG, TextUtils.join(" ", msg));
        }
    }

    /**
     * 错误堆栈输出
     * @param str 错误信息
     * @param e 上级错误
     */
    public static void errorWithThrowable(String str, Throwable e) {
        if ((logMask & FLAG_ERROR) > 0 && enabled) {
            // Passing the throwable makes Log print its stack trace after the message.
            Log.e(TAG, str, e);
        }
    }

}
