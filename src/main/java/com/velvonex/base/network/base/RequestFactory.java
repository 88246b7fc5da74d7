package com.velvonex.base.network.base;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 根据RequestContent创建请求
 */
public class RequestFactory {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * POST of the params as JSON. Headers: client (Base64 client JSON), sign (MD5 of body, client
     * and app key), code and validation.
     */
    public static Request getJhRequest(RequestContent requestContent) {
        // The body is the same Gson text that getAuthorizationParams signs.
        String params = new Gson().toJson(requestContent.getParams());
        // getClientParams must run before getAuthorizationParams, which signs its result.
        String client = requestContent.getClientParams();
        String sign = requestContent.getAuthorizationParams();

        return new Request.Builder()
                .url(requestContent.getRequestUrl())
                .post(RequestBody.create(params, JSON))
                .header("client", client)
                .header("sign", sign)
                .header("code", requestContent.getLastTimeResponseCode())
                .header("validation", requestContent.getValidationCode())
                .build();
    }
}
