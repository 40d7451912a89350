/*
 * Resolves resource ids by name and type inside the app's own package through
 * Resources.getIdentifier, letting callers use names instead of R constants. Every public method
 * wraps getResourceId, and two of them also read the value.
 */
package com.fenredor.common.ui;

import android.content.Context;

/**
 * 根据Xml文件中的值来获得索引的id.
 *
 */
public class ResourceUtils {
    private static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so every id
        // getter returns 0 for a missing name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static float getDimen(Context context, String name) {
        // For a missing name the 0 id makes getDimension throw Resources.NotFoundException, and
        // getString behaves the same way. getDimension returns the value in pixels for the current
        // display.
        return context.getResources().getDimension(getResourceId(context, name, "dimen"));
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

}
