/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5 = 28.
 */
package com.velberia.ads.utils;

import android.content.Context;

/**
 * Screen size conversion for ad containers.
 */
public class PhoneUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
