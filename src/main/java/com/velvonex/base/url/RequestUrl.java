package com.velvonex.base.url;

/**
 * 服务器地址。
 * The three origins (no trailing slash) come from the system properties velvonex.base_url,
 * velvonex.spare_url and velvonex.event_track_url, read once when this class loads, so they must be
 * set before Url or HttpHelper is first used. Without a property the default host is used.
 */
public class RequestUrl {

    /**
     * 主域名
     */
    public static final String BASE_URL = getUrl("velvonex.base_url", "https://sdk.velvonex.example");

    /**
     * 备用域名，主域名请求失败后使用
     */
    public static final String SPARE_URL = getUrl("velvonex.spare_url", "https://spare.velvonex.example");

    /**
     * 埋点上报域名
     */
    public static final String EVENT_TRACK_URL = getUrl("velvonex.event_track_url", "https://track.velvonex.example");

    private static String getUrl(String key, String defaultUrl) {
        String url = System.getProperty(key);
        if (url == null || url.isEmpty()) {
            return defaultUrl;
        }
        return url;
    }
}
