/*
 * JavaScript bridge handlers for the red-packet page. sendRoleInfo answers a type-5 action by
 * returning the role fields and middleware version as JSON to the page's callback.
 * sendRequestByAction turns an action's uri and body into a POST to the domain URL. It returns the
 * server's JSON, with the original body added, to the callback. Results reach the page only
 * through onCallback from BaseJsImpl, keyed by the callback id the page sent.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketJsImpl extends BaseJsImpl {
    /**
     * May be null; then only the middleware version is sent.
     */
    private final Role roleInfo;

    public RedPacketJsImpl(Context context, RedPacketWebView redPackageWebView, Role roleInfo) {
        super(context, redPackageWebView);
        this.roleInfo = roleInfo;
    }

    @Override
    protected void sendRoleInfo(JSONObject actionJson) {
        // Any other type is ignored and no callback is made.
        if (actionJson.optInt("type") == 5) {
            TreeMap<String,Object> map = new TreeMap<>();
            if (roleInfo != null) {
                // An empty or null specific server id is sent as the number 0, otherwise as the
                // string. The TreeMap sorts the keys, so Gson writes them in alphabetical order.
                map.put("specific_server_id", roleInfo.getSpecificServerId() == null || roleInfo.getSpecificServerId().isEmpty()? 0 : roleInfo.getSpecificServerId());
                map.put("server_id", roleInfo.getServerId());
                map.put("server_name", roleInfo.getServerName());
                map.put("server_at", roleInfo.getServerStartTime());
                map.put("role_id", roleInfo.getRoleId());
                map.put("role_name", roleInfo.getRoleName());
                map.put("role_level", roleInfo.getRoleLevel());
                map.put("role_created_at", roleInfo.getRoleCreateTime());
            }
            map.put("middlewareversion", PackageInfo.getMiddlewareVersion(mContext));
            onCallback(actionJson.optString("callback"), new Gson().toJson(map));
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject actionJson) {
        // optString gives an empty string for a missing uri, so the POST then goes to the bare
        // domain URL. optJSONObject gives null for a missing or non-object body, which is replaced
        // by an empty object.
        String url = actionJson.optString("uri");
        JSONObject body = actionJson.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        final String callbackId = actionJson.optString("callback");
        sendRequest(url, body, callbackId);
    }

    private void sendRequest(final String uri, final JSONObject body, final String callbackId) {
        // Every body value is flattened to text with optString, so numbers and nested objects are
        // sent as strings. The TreeMap orders the parameters by key.
        Iterator<String> iterator = body.keys();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = body.optString(key);
            treeMap.put(key, value);
        }
        // The version code and JS verify code are sent as empty strings for page-driven requests.
        redPackagePostRequest(uri, body, treeMap, callbackId, "", "");
    }

    public void redPackagePostRequest(String uri, final JSONObject body, TreeMap<String, Object> treeMap, final String callbackId, String versionCode, String jsVerifyCode) {
        HttpHelper.postOtherRequest(mContext, Url.getDomainUrl() + uri, treeMap, versionCode,
                jsVerifyCode, new HttpCallBack<String>() {

                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        // Status 1 is success: the data is parsed as a JSON object and the request
                        // body is added under "body". For example, data {"a":1} with body
                        // {"x":"y"} returns {"a":1,"body":{"x":"y"}}. Data that is not a JSON
                        // object yields a null callback. Any other status passes the server
                        // message instead.
                        if (responseResult.getStatusCode() == 1) {
                            Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
                            try {
                                JSONObject result = new JSONObject(responseResult.getData());
                                result.put("body", body);
                                Log.e("redPackagePostRequest onSuccess:" + result.toString());
                                onCallback(callbackId, result.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onCallback(callbackId, null);
                            }
                        } else {
                            Log.e("redPackagePostRequest onFail:" + responseResult.getMessage());
                            onCallback(callbackId, responseResult.getMessage());
                        }
                    }
                });
    }
}
