/*
 * A process-wide singleton that turns a RequestContent into an unstarted OkHttp Call. Callers may
 * pass their own client and a prebuilt Request. Otherwise it uses the 30-second client from
 * HttpClient, and RequestFactory.getJhRequest builds the request.
 */
package com.velvonex.base.network.base;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpManager {
    public static volatile HttpManager mHttpManager = null;
    private HttpClient mHttpClient = null;

    private HttpManager() {

    }

    /**
     * Uses double-checked locking. The volatile field ensures other threads see a fully
     * constructed instance.
     */
    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            synchronized (HttpManager.class) {
                if (mHttpManager == null) {
                    mHttpManager = new HttpManager();
                }
            }
        }
        return mHttpManager;
    }

    public Call post(RequestContent requestContent) {
        return post(requestContent, null, null);
    }

    public Call post(RequestContent requestContent, OkHttpClient httpClient, Request request) {
        if (httpClient == null) {
            // Called for its side effect: it guarantees mHttpClient is non-null before the next
            // line reads it.
            getHttpClient();
            httpClient = mHttpClient.getClient();

        }
        return httpClient.newCall(request == null ? RequestFactory.getJhRequest(requestContent) : request);
    }

    public HttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        return mHttpClient;
    }

}
