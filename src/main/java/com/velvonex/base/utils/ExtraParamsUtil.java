/*
 * Returns an extra string for the running app, chosen by the channel id read from manifest
 * meta-data. One channel gets a track value queried from a fixed content URI for this package. Two
 * other channels get the String result of a no-argument static method on a class named in a
 * bundled assets JSON file, called by reflection. Every other channel, and every failure along
 * these paths, yields an empty string rather than an exception.
 */
package com.velvonex.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 额外参数工具类
 */
public class ExtraParamsUtil {

    private ExtraParamsUtil() {

    }

    /**
     * 根据渠道获取额外参数
     * @param context 上下文
     * @return 额外参数
     */
    public static String getExtraParams(Context context) {
        if (currentChannel(context, "807")) {
            return getHuaweiTrackInfo(context);
        }

        if (currentChannel(context, "882")) {
            return invokeMethod(context, "getOpenExtraInfo");
        }

        if (currentChannel(context, "2818")) {
            return invokeMethod(context, "getUserInfo");
        }

        return "";
    }

    /**
     * 判断当前是否是传入的渠道id
     *
     * @param channelId 渠道id
     * @return true 时渠道id 等于 传入参数 channelId
     */
    private static boolean currentChannel(Context context, String channelId) {
        // The constant is the receiver. MetaInfo.getChannelId returns an empty string, not null,
        // when the key is missing or the lookup fails, so an unconfigured channel simply compares
        // false.
        return channelId.equals(MetaInfo.getChannelId(context));
    }

    /**
     * 获取华为的 track id
     *
     * @return track id
     */
    private static String getHuaweiTrackInfo(Context context) {
        String trackInfo = "";
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver contentResolver = context.getContentResolver();
        String packageName = PackageInfo.getApkPackageName(context);
        Cursor cursor = null;
        try {
            if (contentResolver == null) {
                Log.e("系统进程ContentResolver被杀");
                return "";
            }
            // The package name is the only selection argument and there is no selection clause, so
            // the provider decides how to match it.
            cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor == null) {
                Log.e("非推广量: cursor is null");
                return "";
            }
            // Index 4 holds the track id, so fewer than five columns means the query is not
            // supported and the result stays empty; so does a cursor with no row.
            if (cursor.moveToFirst() && cursor.getColumnCount() > 4) {
                // 偏移量为4的字段值，即 track id
                trackInfo = cursor.getString(4);
                String enterTime = "enter appgallery time:" + cursor.getString(1);
                String launchTime = ", download time:" + cursor.getString(2);
                String logInfo = enterTime + launchTime + ", track id:" + trackInfo;
                Log.d(logInfo);
                // Cursor.getString can return null for a null column; replacing it keeps the
                // empty-string-on-failure result this method gives everywhere else.
                if (null == trackInfo) {
                    trackInfo = "";
                }
            } else {
                Log.e("不支持归因查询接口: appgallery not support");
            }
        } finally {
            // Runs on every exit, so a cursor returned by the query is closed whether or not a row
            // was read.
            if (cursor != null) {
                cursor.close();
            }
        }

        return trackInfo;
    }

    /**
     * 反射调用方法
     * @param context 上下文
     * @param methodName 方法名
     * @return 返回值
     */
    private static String invokeMethod(Context context, String methodName) {
        try {
            // Resolves to xc_jh_sdk/channel_config.json inside assets; it must hold a class_name
            // key naming a loadable class.
            String configFileName = "xc_jh_sdk" + File.separator + "channel_config.json";
            String configStr = String.valueOf(FileUtils.readAssetsFile(context, configFileName));
            JSONObject jsonObject = new JSONObject(configStr);
            String className = jsonObject.getString("class_name");
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            // invoke(null) reaches only a public static method with no parameters. A missing key,
            // an unknown class, a missing method or a non-String return all land in the catch and
            // give an empty string.
            return (String) method.invoke(null);
        } catch (Exception e) {
            Log.e("invokeMethod error, msg is " + e.getMessage());
            return "";
        }
    }

}
