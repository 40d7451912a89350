/*
 * Formats an error code and its message into one Chinese-labelled reason string.
 */
package com.velberia.ads.utils;

import androidx.annotation.NonNull;

/**
 * 返回异常原因
 */
public class BuildMessageUtils {

    public static String buildErrorReason(int error, @NonNull String message) {
        return "错误码：" + error + "，错误原因：" + message;
    }
}
