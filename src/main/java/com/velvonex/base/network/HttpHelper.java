/*
 * Sends POST requests through HttpManager and turns each asynchronous OkHttp reply into a
 * ResponseResult for the caller's HttpCallBack. postRequest builds a RequestContent, swaps in the
 * spare host when Url.useSpareUrl is set, and enqueues the call. On success it parses a JSON
 * envelope with "code", "data", "message" and an optional "popup" array, which
 * HttpPopLayerCallBack later uses to show pop layers. A first network failure sets the shared
 * Url.useSpareUrl flag and sends the request again through the spare host. postOtherRequest
 * returns the raw body, with no host fallback and no envelope checks.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.network.base.HttpCallback;
import com.velvonex.base.network.base.HttpManager;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.RequestContent;
import com.velvonex.base.network.base.RequestDispatcher;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, and the only shared state touched is Url.useSpareUrl, which affects
 * every later postRequest in the process.
 */
public class HttpHelper {

    /**
     * Uses the regular OkHttp client, because isFastRequest is passed as false.
     */
    public static void postRequest(final Context context, final String url, final Object treeMap, final String responseCode,
                                final String validation, final HttpCallBack<JSONObject> httpCallBack) {
        postRequest(context, url, treeMap, responseCode, validation, false, httpCallBack);
    }
    /**
     * @param context                       上下文
     * @param url                           连接地址
     * @param treeMap                       请求参数
     * @param responseCode                  作为 code 请求头
     * @param validation                    作为 validation 请求头
     * @param isFastRequest                 是否使用浮层专用的 OkHttp 客户端
     * @param httpCallBack                  请求回调
     */
    public static void postRequest(final Context context, final String url, final Object treeMap,
                                final String responseCode, final String validation, final boolean isFastRequest,
                                final HttpCallBack<JSONObject> httpCallBack) {
        // While the spare host is active, the BASE_URL part of the caller's URL is replaced:
        // BASE_URL + "/app/init" becomes SPARE_URL + "/app/init". A URL without BASE_URL in it is
        // sent unchanged.
        final String requestUrl;
        if (Url.useSpareUrl) {
            requestUrl = url.replace(RequestUrl.BASE_URL, Url.getDomainUrl());
        } else {
            requestUrl = url;
        }

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();

        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder();
        RequestContent requestContent = httpRequestBuilder
                .addContext(context)
                .addUrl(requestUrl)
                .addParams(treeMap)
                .addCodeHeader(responseCode)
                .addValidationHeader(validation)
                .build();

        Call call;
        // The fast path passes HttpManager's pop-layer OkHttp client explicitly, while the other
        // path leaves the choice of client to the single-argument post.
        if (isFastRequest) {
            call = HttpManager.getInstance().post(requestContent, HttpManager.getInstance().getHttpClient().getPopOkHttp(), null);
        } else {
            call = HttpManager.getInstance().post(requestContent);
        }

        RequestDispatcher requestDispatcher = new RequestDispatcher(call);
        // If HttpManager returns no Call, nothing is enqueued and httpCallBack is never invoked
        // for this request.
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int code, Exception e) {
                    // Only a failure on the main host triggers a retry. The flag is set before the
                    // request is sent again, so the nested postRequest rewrites the URL to the
                    // spare host. A failure there falls through to the error result below instead
                    // of retrying again. Nothing in this file clears the flag.
                    if (!Url.useSpareUrl) {
                        Url.useSpareUrl = true;

                        Log.e("It seems the main domain was broken, try to use the spare url to try again, the original url is " + requestUrl);
                        postRequest(context, requestUrl, treeMap, responseCode, validation, isFastRequest, httpCallBack);
                        return;
                    }

                    responseResult.setStatusCode(0);
                    responseResult.setMessage(e.getMessage());
                    httpCallBack.onFinished(responseResult);
                }

                @Override
                public void onSuccess(int code, String data) {
                    // A null or empty body and a body that is not a JSON object both end with
                    // status 0 and the same message, because a JSONException leaves
                    // responseContent null.
                    if (TextUtils.isEmpty(data)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }
                    JSONObject responseContent = null;
                    try {
                        responseContent = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (responseContent == null) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }

                    // The "popup" array is read whatever the code is. hasUrl is true only for a
                    // non-empty array, and the array is stored only in that case.
                    JSONArray popLayerUrlArray = responseContent.optJSONArray("popup");
                    boolean hasPopupUrl = hasBoxUrl(popLayerUrlArray);
                    responseResult.setHasUrl(hasPopupUrl);

                    if (hasPopupUrl) {
                        responseResult.setPopLayerUrlArray(popLayerUrlArray);
                    }

                    Log.s("popLayerUrlArray:" + popLayerUrlArray);

                    // optInt gives 0 when "code" is missing or not numeric, and optJSONObject
                    // gives null when "data" is absent or not an object, so such replies reach the
                    // final failure branch.
                    int resultCode = responseContent.optInt("code");
                    responseResult.setResponseCode(resultCode);
                    JSONObject resultData = responseContent.optJSONObject("data");
                    // Codes 201 and 202 count as success only when the reply has both a popup
                    // array and a data object. For example, {"code":201,"data":{…}} with no popup
                    // yields status 0 and the server message, while the same reply with a popup
                    // yields status 1.
                    if (resultCode == 201 || resultCode == 202) {
                        if (hasPopupUrl) {
                            // The cache entry keeps the caller's original url rather than the
                            // rewritten requestUrl, along with the params, the callback and the
                            // code as a string such as "202".
                            HttpCacheManager.HttpCacheData cacheData = new HttpCacheManager.HttpCacheData(responseResult,
                                    httpCallBack, url, treeMap, String.valueOf(responseContent.optInt("code")));
                            HttpCacheManager.getInstance().addCache(cacheData);
                        }

                        if (hasPopupUrl && (resultData != null)) {
                            responseResult.setStatusCode(1);
                            responseResult.setData(resultData);
                            httpCallBack.onFinished(responseResult);
                        } else {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(responseContent.optString("message"));
                            httpCallBack.onFinished(responseResult);
                        }
                    } else if ((resultCode == 200) && (resultData != null)) {
                        responseResult.setStatusCode(1);
                        responseResult.setData(resultData);
                        httpCallBack.onFinished(responseResult);
                    } else {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(responseContent.optString("message"));
                        httpCallBack.onFinished(responseResult);
                    }
                }
            });
        }
    }


    /**
     * Always uses the regular client and never rewrites the host or retries. The code and
     * validation headers are added only when they are non-null.
     */
    public static void postOtherRequest(final Context context, final String url, final Object treeMap,
                                         final String responseCode, final String validation,
                                         final HttpCallBack<String> httpCallBack) {
        final ResponseResult<String> responseResult = new ResponseResult<>();

        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder();
        httpRequestBuilder.addContext(context).addUrl(url).addParams(treeMap);
        if (responseCode != null) {
            httpRequestBuilder.addCodeHeader(responseCode);
        }
        if (validation != null) {
            httpRequestBuilder.addValidationHeader(validation);
        }
        RequestContent requestContent = httpRequestBuilder.build();
        Call call = HttpManager.getInstance().post(requestContent);
        RequestDispatcher requestDispatcher = new RequestDispatcher(call);
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int code, Exception e) {
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(e.getMessage());
                    httpCallBack.onFinished(responseResult);
                }

                @Override
                public void onSuccess(int code, String data) {
                    if (TextUtils.isEmpty(data)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }

                    // Any non-empty body is reported as status 1 with the text unparsed, even if
                    // its content signals an error.
                    responseResult.setStatusCode(1);
                    responseResult.setData(data);
                    httpCallBack.onFinished(responseResult);
                }
            });
        }
    }


    private static boolean hasBoxUrl(JSONArray popLayerUrlArray) {
        return (popLayerUrlArray != null) && (popLayerUrlArray.length() > 0);
    }
}
