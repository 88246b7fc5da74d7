/*
 * Holds two lazily built OkHttp clients with the same logging setup. The general client has
 * 30-second connect, read and write timeouts. The second client fails sooner, with 5-second
 * timeouts and an HttpDns resolver. Both getters are synchronized on the instance, so concurrent
 * first calls still build each client only once.
 */
package com.velvonex.base.network.base;

import com.velvonex.base.network.HttpLoggingInterceptor;
import com.velvonex.base.utils.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求客户端
 */

public class HttpClient {


    private OkHttpClient client;

    private OkHttpClient popOkHttp;

    private void createOkHttp() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Body logging is switched on only when Log allows logging. Otherwise the interceptor
        // keeps whatever level it starts with.
        if (Log.enableLog()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public synchronized OkHttpClient getClient() {

        if (client == null) {
            createOkHttp();
        }
        return client;
    }

    public synchronized OkHttpClient getPopOkHttp() {
        if (popOkHttp == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            if (Log.enableLog()) {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            popOkHttp = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .dns(new HttpDns(2L))
                    .build();
        }
        return popOkHttp;
    }

}
