/*
 * Public entry point for assembling a RequestContent. HttpRequestBuilder collects the context,
 * URL, params and two header strings, and checks that the required ones are present. It then
 * copies them into RequestContent's own builder, whose context and URL setters are
 * package-private.
 */
package com.velvonex.base.network.base;

import android.content.Context;

import com.velvonex.base.exception.VelvonexRuntimeException;

public class HttpRequest {
    /**
     * 构造者模式创建RequestContent对象
     */
    public static class HttpRequestBuilder {
        private Context mContext;
        private String mUrl;
        /**
         * Headers default to empty strings, so a RequestContent built here carries null headers
         * only if a caller passes null explicitly.
         */
        private String mCodeHeader = "";
        private String mValidationHeader = "";
        private Object mParams;

        public HttpRequestBuilder addContext(Context context) {
            mContext = context;
            return this;
        }

        public HttpRequestBuilder addUrl(String url) {
            mUrl = url;
            return this;
        }

        public HttpRequestBuilder addCodeHeader(String lastTimeResponseCode) {
            mCodeHeader = lastTimeResponseCode;
            return this;
        }

        public HttpRequestBuilder addValidationHeader(String validationCode) {
            mValidationHeader = validationCode;
            return this;
        }

        public HttpRequestBuilder addParams(Object params) {
            mParams = params;
            return this;
        }

        /**
         * Context, URL and params are required; a missing one throws VelvonexRuntimeException.
         * Headers may stay at their defaults.
         */
        public RequestContent build() {
            // The checks run in this order. With several fields missing, the message names the
            // first one: context, then URL, then params.
            if (mContext == null)
                throw new VelvonexRuntimeException("context is null");
            if (mUrl == null)
                throw new VelvonexRuntimeException("url is null");
            if (mParams == null)
                throw new VelvonexRuntimeException("params is null");
            return new RequestContent.
                    RequestContentBuilder().
                    addContext(mContext).
                    requestUrl(mUrl).
                    addCodeHeader(mCodeHeader).
                    addValidationHeader(mValidationHeader).
                    addParams(mParams).
                    build();
        }
    }
}
