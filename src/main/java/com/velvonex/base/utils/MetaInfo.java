package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Objects;

/**
 * 获取 AndroidManifest.xml 中 meta-data 字段工具类
 */
public class MetaInfo {

    /**
     * Each cached field is filled on the first successful read and returned unchanged afterwards.
     * A read that throws leaves the field null, so it is retried on the next call.
     */
    private static String appId;
    private static String appKey;
    private static String channelId;
    private static String xinchenTag;
    private static String packageId;
    private static String adId;
    private static String gameId;
    private static final String VELVONEX_APP_ID = "VELVONEX_APP_ID";
    private static final String VELVONEX_APP_KEY = "VELVONEX_APP_KEY";
    private static final String VELVONEX_CHANNEL_ID = "VELVONEX_CHANNEL_ID";
    public static final String VELVONEX_NO_REQUEST_PERMISSION = "VELVONEX_NO_REQUEST_PERMISSION";
    private static final String XINCHEN_STATUS_CODE = "XINCHEN_STATUS_CODE";
    private static final String VELVONEX_PACKAGE_ID = "VELVONEX_PACKAGE_ID";
    private static final String VELVONEX_AD_ID = "VELVONEX_AD_ID";
    private static final String VELVONEX_LOGO = "JH_LOGO";
    private static final String VELVONEX_GAME_ID = "VELVONEX_GAME_ID";

    private MetaInfo() {

    }

    /**
     * 获取应用 appId
     *
     * @param context 上下文
     * @return appId
     */
    public static String getAppId(Context context) {
        try {
            if (appId != null){
                return appId;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null", which is cached and
            // returned instead of an empty string. Numeric values become their decimal text.
            appId = String.valueOf(applicationInfo.metaData.get(VELVONEX_APP_ID));
            Log.d("VELVONEX_APP_ID = " + appId);
            return appId;
        } catch (Exception e) {
            Log.e("getAppId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取应用 appKey
     *
     * @param context 上下文
     * @return appKey
     */
    public static String getAppKey(Context context) {
        try {
            if (appKey != null) {
                return appKey;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for a missing or non-string value. Because null is also the
            // cache marker, the lookup repeats on the next call.
            appKey = applicationInfo.metaData.getString(VELVONEX_APP_KEY);
            return appKey;
        } catch (Exception e) {
            Log.e("getAppKey meta-data not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取渠道ID
     *
     * @param context 上下文
     * @return 渠道 id
     */
    public static String getChannelId(Context context) {
        try {
            if (channelId != null) {
                return channelId;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Read with get(), so an integer channel id in the manifest is accepted and comes back
            // as text. A missing key gives an empty string, not the text "null".
            channelId = Objects.toString(applicationInfo.metaData.get(VELVONEX_CHANNEL_ID), "");
            Log.d("VELVONEX_CHANNEL_ID = " + channelId);
            return channelId;
        } catch (Exception e) {
            Log.e("channelId meta-data not found: " + e.getMessage());
            return "";
        }
    }
    /**
     * 获取游戏ID
     *
     * @param context 上下文
     * @return 游戏 id
     */
    public static String getGameId(Context context){
        try {
            if (gameId != null){
                return gameId;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            gameId = String.valueOf(applicationInfo.metaData.get(VELVONEX_GAME_ID));
            Log.d("VELVONEX_GAME_ID = " + gameId);
            return gameId;
        } catch (Exception e) {
            Log.e("gameId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    public static int getIntChannelId(Context context) {
        // Only an empty id maps to 0. Any other text must parse as an int.
        return getChannelId(context).isEmpty() ? 0 : Integer.parseInt(getChannelId(context));
    }

    /**
     * 获取 packageId
     *
     * @param context 上下文
     * @return packageId
     */
    public static String getPackageId(Context context) {
        try {
            if (packageId != null) {
                return packageId;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            packageId = String.valueOf(applicationInfo.metaData.get(VELVONEX_PACKAGE_ID));
            Log.d("VELVONEX_PACKAGE_ID = " + packageId);
            return packageId;
        } catch (Exception e) {
            Log.e("packageId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取广告标识
     *
     * @param context 上下文
     * @return adId
     */
    public static String getAdId(Context context) {
        if (adId != null) {
            return adId;
        }
        // Read as an int, so a missing or non-integer value gives "0", and that "0" is cached.
        adId = String.valueOf(readIntValue(context, VELVONEX_AD_ID));
        return adId;
    }

    /**
     * 是否展示logo
     *
     * @param context 上下文
     * @return true 展示logo
     */
    public static boolean hasShowLogo(Context context) {
        // Not cached, so the manifest is read on every call. Both the string "1" and the integer 1
        // match, because the value is compared as text.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String logo = String.valueOf(applicationInfo.metaData.get(VELVONEX_LOGO));
            return "1".equals(logo);
        } catch (Exception e) {
            Log.e("hasShowLogo meta-data not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * 是否配置了指定的 XINCHEN_STATUS_CODE
     *
     * @param context 上下文
     * @return true 已配置
     */
    public static boolean hasXinchenCode(Context context) {
        // Not cached for the decision; xinchenTag is overwritten on every call. Returns true only
        // when the value's text equals this exact code.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            xinchenTag = String.valueOf(applicationInfo.metaData.get(XINCHEN_STATUS_CODE));
            Log.d("XINCHEN_SDK = " + xinchenTag);
            return "1201930".equals(xinchenTag);
        } catch (Exception e) {
            Log.e("hasXinchen meta-data not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 标签中 key 为 key 的字符串 value
     *
     * @param context Context
     * @param key     meta-data 中的 key
     * @return key 对应的 value : String 类型。
     */
    public static String readStrValue(Context context, String key) {
        // Returns null when the key is missing or not a string. It is empty only when there is no
        // meta-data or the package cannot be found.
        String strValue = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                strValue = info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
        }
        return strValue;
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 标签中 key 为 key 的整数 value
     *
     * @param context Context
     * @param key     meta-data 中的 key
     * @return key 对应的 value : Int 类型。
     */
    public static int readIntValue(Context context, String key) {
        // A missing or non-integer key gives 0, which cannot be told apart from a real 0.
        int intValue = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                intValue = info.metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
        }
        return intValue;
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 标签中 key 为 key 的布尔 value
     *
     * @param context Context
     * @param key     meta-data 中的 key
     * @return key 对应的 value : boolean 类型。
     */
    public static boolean readBooleanValue(Context context, String key) {
        // A missing or non-boolean key gives false, which cannot be told apart from a real false.
        boolean booleanValue = false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                booleanValue = info.metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
        }
        return booleanValue;
    }
}
