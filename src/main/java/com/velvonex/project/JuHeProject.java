/*
 * Performs login and payment either through SwitchXinChenUtil, when SDKJudgeUtils enables that
 * path, or through the channel backed by the server. On the channel path, login Base64-encodes the
 * channel's login parameters for HttpHelperUtils.oauth and hands mLoginListener the server's
 * authorize code, not the channel's. Payment first creates a server order with initOrder. realPay
 * then copies the server order number and notify URL onto the order and calls the channel. The
 * channel receives the listener built in pay, so OrderAction records each channel result before
 * the decorated listener sees it.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.SwitchXinChenUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JuHeProject extends Project {

    @Override
    protected void realLogin() {
        // This path returns early, so it saves no tracking events and skips the oauth exchange.
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().login(mContext, new CallBackListener<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                }

                @Override
                public void onFailure(int status, String message) {
                    mLoginListener.onLoginFail(status, message);
                }
            });
            return;
        }
        EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.invokeChannelLogin());
        mChannel.login(new CallBackListener<LoginInfo>() {
            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(1, ""));
                JSONObject loginJson = loginInfo.getLoginParams();
                Log.s("loginInfo: " + loginJson.toString());
                Log.s("loginJson Base64: " + Base64.encode(loginJson.toString().trim().getBytes(StandardCharsets.UTF_8)));
                // The JSON text is trimmed and UTF-8 encoded before Base64, matching the value
                // logged on the line above.
                String loginCode = Base64.encode(loginJson.toString().trim().getBytes(StandardCharsets.UTF_8));
                HttpHelperUtils.oauth(mContext, loginCode, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> data) {
                        // For oauth a status of 0 means failure; any other status is treated as
                        // success and data.getData() is read.
                        if (data.getStatusCode() == 0) {
                            mLoginListener.onLoginFail(data.getStatusCode(), data.getMessage());
                            return;
                        }
                        // When is_first is 1, PluginManager.onRegister runs before the login
                        // listener is told of success.
                        if(data.getData().optInt("is_first") == 1){
                            PluginManager.getInstance().onRegister(mContext,true);
                        }
                        // The server's authorize_code replaces the channel's value, so
                        // mLoginListener receives the server code; extra is stored on the user
                        // info.
                        loginInfo.setAuthorizeCode(data.getData().optString("authorize_code"));
                        getUserInfo().setExtraData(data.getData().optString("extra"));
                        mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                    }
                });
            }

            @Override
            public void onFailure(int status, String message) {
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(0, message));
                mLoginListener.onLoginFail(status, message);
            }
        });
    }

    @Override
    public void pay(final Order order, final PayListener payListener) {
        Log.d("JuHeProject pay");
        Log.s("order:" + order.toString());
        final PayListener mPayListener = getProjectDecorator().pay(payListener);
        // On this path OrderAction neither stores nor fails the order; results go straight to the
        // decorated listener.
        if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            SwitchXinChenUtil.getInstance().pay(mContext, getUserInfo(), order, new PayListener() {
                @Override
                public void paySuccess(String velvoNexOrderId) {
                    mPayListener.paySuccess(velvoNexOrderId);
                }

                @Override
                public void payFail() {
                    mPayListener.payFail();
                }
            });
            return;
        }
        // Success arrives from the channel via realPay; failure comes either from a non-1
        // initOrder status or from the channel.
        getOrder(order, new PayListener() {
            @Override
            public void paySuccess(String sdkOrder) {
                OrderAction.getInstance().addOrder(mContext, order);
                mPayListener.paySuccess(sdkOrder);
            }

            @Override
            public void payFail() {
                OrderAction.getInstance().onPayFail(mContext, order, "");
                mPayListener.payFail();
            }
        });
    }

    private void getOrder(final Order order, final PayListener payListener) {
        // The order request carries the current role, the channel's age value and the user's
        // access token.
        HttpHelperUtils.initOrder(mContext, order, mRole, mChannel.getAge(), getUserInfo().getAccessToken(), new
                HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> data) {
                        // Unlike oauth, initOrder signals success with status 1; every other
                        // status ends in payFail.
                        if (data.getStatusCode() == 1) {
                            realPay(data, order, payListener);
                        } else {
                            payListener.payFail();
                        }
                    }
                });
    }

    private void realPay(ResponseResult<JSONObject> data, Order order, PayListener payListener) {
        // When the response carries a URL the method only logs and returns, so neither the channel
        // nor the listener is called.
        if (data.hasUrl()) {
            Log.d("未成年充值限制");
            return;
        }

        // The server order sits under the go key; without it the method returns without calling
        // the channel or the listener.
        JSONObject orderInfo = data.getData().optJSONObject("go");
        if (orderInfo == null) return;

        // number becomes the order id and notify the notify URL; both must be set before the
        // tracking event and the channel pay read them.
        order.setVelvonexOrderId(orderInfo.optString("number"));
        order.setNotifyUrl(orderInfo.optString("notify"));

        // The tracking event needs role and server ids, so it is skipped when no role is set; the
        // channel is still called.
        if (mRole != null) {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.callChannelPay(
                    mRole.getRoleId(),
                    mRole.getServerId(),
                    order.getProductId(),
                    order.getCpOrderId(),
                    order.getVelvonexOrderId()
            ));
        }
        mChannel.pay(order, payListener);
    }
}
