package com.velvonex.base.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果。
 * statusCode is the SDK's own outcome (1 success, 0 failure, or a per-request code), responseCode
 * the server's "code" of the reply. The popup fields carry the reply's "popup" array.
 */
public class ResponseResult<T> {
    private int statusCode;
    private String message;
    private T data;
    private int responseCode;
    private boolean hasUrl;
    private JSONArray popLayerUrlArray;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public JSONArray getPopLayerUrlArray() {
        return popLayerUrlArray;
    }

    public void setPopLayerUrlArray(JSONArray popLayerUrlArray) {
        this.popLayerUrlArray = popLayerUrlArray;
    }

    /**
     * JSON text, for example {"statusCode":1,"message":"ok","data":{...}}: it is handed to H5 pages
     * as a callback argument. A null message or data is left out.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statusCode", statusCode);
            jsonObject.put("message", message);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
