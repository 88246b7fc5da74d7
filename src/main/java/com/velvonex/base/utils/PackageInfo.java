/*
 * Static lookups of app identity and versions from a Context. The middleware and channel versions
 * come from ChannelConfigUtil, and the ad id from GetCloneIdUtil.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用与 SDK 的版本、包名等信息
 */
public class PackageInfo {

    private static String mAdId;

    private PackageInfo() {
    }

    /**
     * 应用包名
     */
    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名称
     */
    public static String getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 游戏版本号（versionCode），取不到时为 0
     */
    public static int getGameVersionCode(Context context) {
        try {
            // Queries the app's own package. On NameNotFoundException the result is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
            return 0;
        }
    }

    /**
     * 中间件版本号（assets/xc_jh_sdk/mkt_middleware_info.json）
     */
    public static String getMiddlewareVersion(Context context) {
        return ChannelConfigUtil.getMiddlewareVersion(context);
    }

    /**
     * 渠道 SDK 版本号（assets/xc_jh_sdk/channel_config.json）
     */
    public static String getSDKVersion(Context context) {
        return ChannelConfigUtil.getChannelVersion(context);
    }

    /**
     * 广告标识（Clone Id），取到后缓存
     */
    public static String getAdId(Context context) {
        // Only a non-empty id is cached, so an empty or null result is fetched again on the next
        // call.
        if (StrUtil.isEmpty(mAdId)) {
            mAdId = GetCloneIdUtil.getCloneId(context);
        }
        return mAdId;
    }
}
