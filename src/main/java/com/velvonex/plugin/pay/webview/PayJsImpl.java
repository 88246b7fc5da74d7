/*
 * Bridge exposed to the payment page's JavaScript, reading everything from the PayPlugin
 * singleton, so it works only after pay() has run. getOrderInfo returns the stored order, role and
 * token as JSON. onPayUiShow records an event. notifyPayResult saves the chosen order number in a
 * static field, asks the server for the next step, and then hands a URL back to the page or starts
 * wechatPay. postMessage action 3 sends a POST for the page and delivers the reply to a named
 * JavaScript callback, or exits.
 */
package com.velvonex.plugin.pay.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.HttpPopLayerCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.ui.PayUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsImpl extends BaseJsImpl {

    public PayJsImpl(Context context, PayWebView payWebView, int loadTypeDialog) {
        super(context, payWebView, loadTypeDialog);
    }

    @JavascriptInterface
    @Override
    public void postMessage(String data) {
        Log.s("actionData:" + data);
        try {
            // Messages carry an int "action" and an object "data". optInt yields 0 when action is
            // missing, so such messages and any action other than 3 are ignored.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject postJson = jsonObject.optJSONObject("data");
            int action = jsonObject.optInt("action");
            // action 3: forward a POST request for the page
            if (action == 3) {
                String uri = postJson.optString("uri");
                JSONObject body = postJson.optJSONObject("body");
                String callback = postJson.optString("callback");
                int close = postJson.optInt("close");
                sendRequest(uri, body, callback, close);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 支付UI出现
     */
    @JavascriptInterface
    public void onPayUiShow(String data) {
        Log.s("data:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives an empty string when the key is absent, so the event gets an empty
            // coupon code.
            String couponCode = jsonObject.optString("coupon_code");
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.invokePayUi(couponCode,
                    PayPlugin.getInstance().getOrder().getCpOrderId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Static, so it is shared by every bridge instance and read by PayUtil.aliPay. Each
     * notifyPayResult overwrites it, so it holds only the latest order number.
     */
    private static String mVelvonexOrderId;

    /**
     * 支付方式选择
     */
    @JavascriptInterface
    public void notifyPayResult(String data) {
        Log.s("notifyPayResult:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String mAccessToken = PayPlugin.getInstance().getUser().getAccessToken();
            int type = jsonObject.optInt("type");
            mVelvonexOrderId = jsonObject.optString("number");
            String couponCode = jsonObject.optString("coupon_code");
            // Type 2 maps to the ALIPAY event constant; any other value, including a missing type
            // (0), maps to the WECHAT one.
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcPayRequest(type == PayDialog.ALIPAY ? EventConstants.XC_PAY_ALI : EventConstants.XC_PAY_WECHAT,
                    PayPlugin.getInstance().getOrder().getMoney(), jsonObject.optInt("total"), couponCode, mVelvonexOrderId));
            int gavePayment = 1;
            HttpHelperUtils.getOrder(mContext, mAccessToken, type, mVelvonexOrderId, gavePayment, new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> responseResult) {
                    // Status 0 is the failure case, and only the server message is shown.
                    // Otherwise the "next" field drives the next step: for ALIPAY it is wrapped in
                    // double quotes so the page's callback receives a string literal (next abc
                    // becomes "abc"), and for WECHAT the app is launched. Any other type does
                    // nothing.
                    if (responseResult.getStatusCode() == 0) {
                        ToastUtil.getInstance(PayJsImpl.this.mContext).showShortToast(responseResult.getMessage());
                    } else {
                        if (type == PayDialog.ALIPAY) {
                            onCallback("getAliPayUrl", "\"" + responseResult.getData().optString("next") + "\"");
                        } else if (type == PayDialog.WECHAT) {
                            PayUtil.getInstance().wechatPay(PayJsImpl.this.mContext, responseResult.getData().optString("next"), mVelvonexOrderId);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取订单信息
     */
    @JavascriptInterface
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        jsonObject.addProperty("out_number", PayPlugin.getInstance().getOrder().getCpOrderId());
        jsonObject.addProperty("total", PayPlugin.getInstance().getOrder().getMoney());
        Role role = PayPlugin.getInstance().getRole();
        // Role fields are left out entirely when no role is stored, while the order and user
        // fields are always read.
        if (role != null) {
            jsonObject.addProperty("server_id", role.getServerId());
            jsonObject.addProperty("server_name", role.getServerName());
            jsonObject.addProperty("role_id", role.getRoleId());
            jsonObject.addProperty("role_name", role.getRoleName());
            jsonObject.addProperty("level", role.getRoleLevel());
            jsonObject.addProperty("vip_level", role.getVipLevel());
        }
        jsonObject.addProperty("product_id", PayPlugin.getInstance().getOrder().getProductId());
        jsonObject.addProperty("product_name", PayPlugin.getInstance().getOrder().getProductName());
        jsonObject.addProperty("notify", PayPlugin.getInstance().getOrder().getNotifyUrl());
        jsonObject.addProperty("extend", PayPlugin.getInstance().getOrder().getPayExtraData());
        Log.s("orderJson:" + jsonObject);
        return jsonObject.toString();
    }

    /**
     * 接口数据请求
     */
    private void sendRequest(String url, JSONObject postData, String callback, int close) {
        // Every value is copied as a string through optString, so nested objects become their JSON
        // text. The TreeMap sorts keys, so keys total and role_id are sent as role_id then total.
        Iterator<String> it = postData.keys();
        TreeMap<String, Object> param = new TreeMap<>();
        while (it.hasNext()) {
            String key = it.next();
            param.put(key, postData.optString(key));
        }
        // Records a create-order event when the requested path is contained in Url.BY_GET_ORDER.
        // The casts hold because every value was stored as a String, and an absent key yields
        // null.
        if (Url.BY_GET_ORDER.contains(url)) {
            String roleId = (String) param.get("role_id");
            String serverId = (String) param.get("server_id");
            String productId = (String) param.get("product_id");
            String cpOrderId = (String) param.get("out_number");
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcCreateOrder(roleId, serverId, productId,cpOrderId));
        }
        HttpPopLayerCallBack<JSONObject> httpPopLayerCallback = new HttpPopLayerCallBack<JSONObject>(mContext, PopLayerType.USER_LIMIT.getTag()) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long stayTime) {
                Log.s(url + " responseResult:" + responseResult.toString());
                xcOrderResultEvent(responseResult);
                // On status 0 the toast and exit are posted to the UI thread, which requires
                // mContext to be an Activity. Otherwise a result carrying a URL exits, and any
                // other result's text is passed to the page's callback.
                if (responseResult.getStatusCode() == 0) {
                    Log.e(url + "接口出错");
                    ((Activity) PayJsImpl.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(PayJsImpl.this.mContext).showLongToast(responseResult.getMessage());
                            callExit();
                        }
                    });

                } else {
                    if (responseResult.hasUrl()) {
                        callExit();
                    } else {
                        onCallback(callback, responseResult.toString());
                    }
                }
            }

            @Override
            public void onPopupCancel(ResponseResult<JSONObject> responseResult) {
                // A cancelled popup follows the same path as a successful reply: the event is
                // recorded, then the page exits or the callback is invoked.
                super.onPopupCancel(responseResult);
                xcOrderResultEvent(responseResult);
                if (responseResult.hasUrl()) {
                    callExit();
                } else {
                    onCallback(callback, responseResult.toString());
                }
            }
        };

        // The page-supplied path is appended to the domain, and the sorted parameters form the
        // body.
        HttpHelper.postRequest(mContext, Url.getDomainUrl() + url, param, "", "", httpPopLayerCallback);
    }

    /**
     * Status 0 records a failure with an empty order number. Otherwise a success is recorded with
     * go.number, and nothing is recorded when data or go is missing.
     */
    private void xcOrderResultEvent(ResponseResult<JSONObject> responseResult) {
        if (responseResult.getStatusCode() == 0) {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcOrderResult("", 0, responseResult.getMessage()));
        } else {
            if (responseResult.getData() == null) return;
            JSONObject go = responseResult.getData().optJSONObject("go");
            if (go == null) return;
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcOrderResult(go.optString("number"), 1, ""));
        }
    }

    public static String getVelvonexOrderId() {
        return mVelvonexOrderId;
    }
}
