/*
 * OkHttp interceptor that writes each call to the SDK log at the chosen level. It logs the request
 * line, and at HEADERS or BODY also the request headers and body, before passing the request on.
 * It then times the call and logs the status line and, at the same levels, the response headers
 * and body. At NONE it forwards the request untouched, and it always returns the response it got.
 */
package com.velvonex.base.network;

import com.velvonex.base.utils.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络请求日志拦截器。
 * NONE logs nothing (the default), BASIC the request and response lines, HEADERS adds the headers,
 * BODY adds the bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * volatile lets setLevel from another thread take effect for later calls without extra
     * locking.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once into a local so that one call is logged at a single level even if setLevel
        // runs midway.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        // BODY implies HEADERS: for example, level BODY gives logBody true and logHeaders true,
        // while level HEADERS gives false and true.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        String requestStartMessage = "--> " + request.method() + " " + request.url();
        // At BASIC only the size is shown, e.g. "--> POST /pay (128-byte body)". contentLength is
        // -1 when OkHttp does not know the size.
        if (!logHeaders && requestBody != null) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        Log.d(requestStartMessage);

        if (logHeaders) {
            if (requestBody != null && requestBody.contentType() != null) {
                Log.d("Content-Type: " + requestBody.contentType());
            }
            logHeaders(request.headers());
            if (logBody && requestBody != null) {
                Buffer buffer = new Buffer();
                // The body is written into a separate buffer for the log, then decoded with its
                // declared charset.
                requestBody.writeTo(buffer);
                Log.d(buffer.readString(charsetOf(requestBody.contentType())));
            }
            Log.d("--> END " + request.method());
        }

        // The timing covers only proceed, that is, every later interceptor plus the network
        // exchange.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Uses the response's request URL, which can differ from the one logged above when
        // redirects or later interceptors changed the request.
        Log.d("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");

        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody responseBody = response.body();
            if (logBody && responseBody != null) {
                // Reads the whole body into the source's buffer and logs a copy, so the caller
                // still gets the body.
                BufferedSource source = responseBody.source();
                // This pulls the entire response body into memory before the caller reads it, so a
                // very large body is held in full.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();
                Log.d(buffer.clone().readString(charsetOf(responseBody.contentType())));
            }
            Log.d("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        // A header sent several times under the same name is logged once per value, each on its
        // own line.
        for (int i = 0; i < headers.size(); i++) {
            Log.d(headers.name(i) + ": " + headers.value(i));
        }
    }

    /**
     * A missing content type, or one without a charset parameter, falls back to UTF-8. For
     * example, "application/json; charset=GBK" gives GBK, while plain "application/json" gives
     * UTF-8.
     */
    private static Charset charsetOf(MediaType contentType) {
        if (contentType == null) {
            return StandardCharsets.UTF_8;
        }
        return contentType.charset(StandardCharsets.UTF_8);
    }
}
