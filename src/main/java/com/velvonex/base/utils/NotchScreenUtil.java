/*
 * Finds the Activity behind a Context and reads the display cutout from its window insets, giving
 * the largest cutout depth on any edge.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏工具类
 */
public class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    /**
     * 刘海（挖孔）区域的高度，单位 px；没有刘海、Android 9.0 以下或窗口尚未显示时为 0
     */
    public static int getNotchScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Unwraps ContextWrapper layers until an Activity appears. An application context ends the
        // loop without one, and the method returns 0.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return 0;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the four safe insets, so the result holds in either orientation: a
        // top notch of 80 px with the other insets at 0 gives 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
