package com.velvonex.base.network;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 缓存服务器要求弹窗确认（201/202）的请求。
 * The popup's page later asks for the request to be sent again with its receipt; getCache hands out
 * the newest entry and removes it, so each receipt resends once.
 */
public class HttpCacheManager {

    private static HttpCacheManager mInstance;

    private final LinkedList<HttpCacheData> mCaches = new LinkedList<>();

    private HttpCacheManager() {
    }

    public static synchronized HttpCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpCacheManager();
        }
        return mInstance;
    }

    public synchronized void addCache(HttpCacheData httpCacheData) {
        mCaches.add(httpCacheData);
    }

    public synchronized boolean hasCache() {
        return !mCaches.isEmpty();
    }

    /**
     * @return 最近缓存的请求，没有时为null
     */
    public synchronized HttpCacheData getCache() {
        return mCaches.pollLast();
    }

    public static class HttpCacheData {
        private final HttpCallBack<JSONObject> mHttpCallBack;
        private final String mUrl;
        private final Object mTreeMap;
        private final String mResponseCode;

        /**
         * @param responseResult 第一次请求的结果
         * @param httpCallBack   原请求的回调，重发的结果也交给它
         * @param url            原请求地址
         * @param treeMap        原请求参数
         * @param responseCode   服务器返回的code，重发时作为 code 请求头
         */
        public HttpCacheData(ResponseResult<JSONObject> responseResult, HttpCallBack<JSONObject> httpCallBack,
                             String url, Object treeMap, String responseCode) {
            mHttpCallBack = httpCallBack;
            mUrl = url;
            mTreeMap = treeMap;
            mResponseCode = responseCode;
        }

        public HttpCallBack<JSONObject> getHttpCallBack() {
            return mHttpCallBack;
        }

        public String getUrl() {
            return mUrl;
        }

        public Object getTreeMap() {
            return mTreeMap;
        }

        public String getResponseCode() {
            return mResponseCode;
        }
    }
}
