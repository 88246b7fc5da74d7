/*
 * Answers small device queries from a Context: the screen orientation, and whether a package is
 * installed.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * 通用工具类
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 当前是否横屏
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否安装了指定包名的应用（Android 11 及以上需在清单的 queries 中声明该包名）
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent or not
            // visible to this app, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
