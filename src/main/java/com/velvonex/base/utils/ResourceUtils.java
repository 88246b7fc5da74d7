/*
 * Each getter passes its resource type and the name to one lookup against the app's package
 * through Resources.getIdentifier.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * 按名称在应用包名下查找资源 id，找不到时返回 0
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Searches under the app's package name, so getLayoutId(ctx, "main") looks up layout/main
        // in the app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
