/*
 * Stand-in for the Umeng share SDK, which no registry here serves: the keys of each share platform
 * and the FileProvider authority through which each gets its files. It keeps them in static fields
 * a run can read.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static volatile String weixinAppId, weixinAppSecret, weixinFileProvider;
    public static volatile String qqAppId, qqAppKey, qqFileProvider;
    public static volatile String sinaAppKey, sinaAppSecret, sinaRedirectUrl, sinaFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaAppKey = appKey;
        sinaAppSecret = appSecret;
        sinaRedirectUrl = redirectUrl;
    }

    public static void setSinaFileProvider(String authority) {
        sinaFileProvider = authority;
    }
}
