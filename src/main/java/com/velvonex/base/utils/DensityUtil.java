/*
 * Reads display metrics from the Context's resources to convert dp to pixels and to give the
 * screen size in pixels.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前方向下的屏幕宽度，单位 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前方向下的屏幕高度，单位 px
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
