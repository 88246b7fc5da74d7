/*
 * Polls the server for orders saved locally but not yet marked as arrived, and reports each
 * outcome to the plugin manager. startPolling stores the access token and, once per start,
 * schedules a daemon Timer. Each tick loads pending orders from OrderDao and queries their status.
 * Paid orders are marked arrived and reported as successes; the others get their retry count
 * raised and are reported as failures once it reaches the configured polling times. queryOrder
 * runs one such query with a given token but only marks paid orders arrived. addOrder and each
 * query result drive the window kept by OrderPopupHelper, and stopPolling cancels the timer and
 * closes that window.
 */
package com.velvonex.core.order;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 订单轮询类
 * 用于定时获取订单到账状态，并在订单支付成功、失败时候回调游戏方
 */
public class OrderAction {

    /**
     * Created lazily by getInstance, without locking.
     */
    private static OrderAction mInstance;

    /**
     * Set only by schedule; stopPolling cancels it and sets it back to null.
     */
    private Timer mTimer;
    /**
     * Read by the timer task on every tick, so a later startPolling call changes the token that
     * the running timer uses, even though it does not reschedule.
     */
    private String mAccessToken;
    /**
     * Keeps startPolling from creating a second timer; stopPolling resets it when a timer exists,
     * and schedule resets it when no interval is saved.
     */
    private boolean isPollingStarted;

    private OrderAction() {
        isPollingStarted = false;
    }

    public static OrderAction getInstance() {
        if (mInstance == null) {
            mInstance = new OrderAction();
        }
        return mInstance;
    }

    private void schedule(final Context context) {
        // The configured polling times is used twice: as the argument to getNoArrivedOrder and as
        // the retry count that turns a pending order into a failure.
        final int orderPollingTimes = SharedPreferencesHelper.getObject(context, ConfigInfo.PayConfigInfo.class).getOrderPollingTimes();
        int orderPollingInterval = SharedPreferencesHelper.getObject(context, ConfigInfo.PayConfigInfo.class).getOrderPollingInterval();
        // Without a positive interval nothing is polled, and the flag is cleared so a later start
        // with a saved interval can begin polling.
        if (orderPollingInterval <= 0) {
            isPollingStarted = false;
            return;
        }

        //启动轮询
        mTimer = new Timer(true);
        // A delay of 0 runs the first query at once; the period is the interval in seconds times
        // 1000L, so an interval of 10 gives 10000 ms, computed as a long.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //从数据库获取未到账订单
                final List<Order> noArrivedOrder = OrderDao.getInstance(context).getNoArrivedOrder(orderPollingTimes);
                Log.s("noArrivedOrder is " + noArrivedOrder);
                if (noArrivedOrder.isEmpty()) {
                    //1、数据库无未支付订单记录，直接跳过
                    return;
                }

                //构建网络请求约定格式
                final List<String> noArrivedOrderIds = new ArrayList<>();
                for (Order order : noArrivedOrder) {
                    noArrivedOrderIds.add(order.getVelvonexOrderId());
                }
                //发起网络请求查询数据库订单在云端的支付状态
                HttpHelperUtils.getOrderStatus(context, mAccessToken, noArrivedOrderIds, new HttpCallBack<JSONArray>() {

                    @Override
                    public void onFinished(ResponseResult<JSONArray> responseResult) {
                        // A status code of 0 skips the whole update, so retry counts are not
                        // raised for that tick either.
                        if (responseResult.getStatusCode() == 0) {
                            //状态码为0时不做处理，保持现状
                            return;
                        }
                        JSONArray orderStatuses = responseResult.getData();
                        //获取到已支付订单id
                        List<String> paidOrderIds = new ArrayList<>();
                        // An entry whose completed field is missing reads as 0 through optInt and
                        // is treated as not paid.
                        for (int i = 0; i < orderStatuses.length(); i++) {
                            if (orderStatuses.optJSONObject(i).optInt("completed") == 1) {
                                paidOrderIds.add(orderStatuses.optJSONObject(i).optString("number"));
                            }
                        }
                        // Runs before the database update, and shows the pop layer only if
                        // OrderPopupHelper has an open window.
                        OrderPopupHelper.getInstance().showPopup(context, paidOrderIds);
                        for (String paidOrderId : paidOrderIds) {
                            //数据库订单更新到账状态
                            OrderDao.getInstance(context).setOrderArrived(paidOrderId);
                            //获取已到账完整订单信息
                            Order order = OrderDao.getInstance(context).getOrder(paidOrderId);
                            //通知游戏已支付成功
                            if (order != null) {
                                // The order is read back after setOrderArrived, so plugins receive
                                // the stored record with its arrived state rather than the polled
                                // copy.
                                onPaySuccess(context, order);
                            }
                        }

                        //获取数据库中未支付成功订单id
                        noArrivedOrderIds.removeAll(paidOrderIds);
                        // This list holds every id that was sent and not reported as completed,
                        // including ids missing from the reply. For example, sent [A, B, C] with B
                        // paid leaves A and C to be retried.
                        for (String noArrivedOrderId : noArrivedOrderIds) {
                            //更新数据库中订单重试次数
                            int retryTime = OrderDao.getInstance(context).updateOrderRetryTime(noArrivedOrderId);

                            //重试次数已经达到配置的次数，通知游戏支付失败
                            if (retryTime >= orderPollingTimes) {
                                // For example, with polling times set to 3, an order whose third
                                // unpaid reply raises its retry count to 3 is reported as failed
                                // with the reply's message.
                                Order order = OrderDao.getInstance(context).getOrder(noArrivedOrderId);
                                if (order != null) {
                                    onPayFail(context, order, responseResult.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        }, 0, orderPollingInterval * 1000L);
    }


    /**
     * Same request as one timer tick, but it does not raise retry counts and does not call
     * onPaySuccess or onPayFail.
     */
    public void queryOrder(final Context context, String accessToken) {
        final int orderPollingTimes = SharedPreferencesHelper.getObject(context, ConfigInfo.PayConfigInfo.class).getOrderPollingTimes();
        //从数据库获取未到账订单
        final List<Order> noArrivedOrder = OrderDao.getInstance(context).getNoArrivedOrder(orderPollingTimes);
        Log.s("query noArrivedOrder is " + noArrivedOrder);
        if (noArrivedOrder.isEmpty()) {
            //1、数据库无未支付订单记录，直接跳过
            return;
        }

        //构建网络请求约定格式
        final List<String> noArrivedOrderIds = new ArrayList<>();
        for (Order order : noArrivedOrder) {
            noArrivedOrderIds.add(order.getVelvonexOrderId());
        }
        //发起网络请求查询数据库订单在云端的支付状态
        HttpHelperUtils.getOrderStatus(context, accessToken, noArrivedOrderIds, new HttpCallBack<JSONArray>() {

            @Override
            public void onFinished(ResponseResult<JSONArray> responseResult) {
                if (responseResult.getStatusCode() == 0) {
                    //状态码为0时不做处理，保持现状
                    return;
                }
                JSONArray orderStatuses = responseResult.getData();
                //获取到已支付订单id
                List<String> paidOrderIds = new ArrayList<>();
                for (int i = 0; i < orderStatuses.length(); i++) {
                    if (orderStatuses.optJSONObject(i).optInt("completed") == 1) {
                        paidOrderIds.add(orderStatuses.optJSONObject(i).optString("number"));
                    }
                }
                OrderPopupHelper.getInstance().showPopup(context, paidOrderIds);
                for (String paidOrderId : paidOrderIds) {
                    //数据库订单更新到账状态
                    OrderDao.getInstance(context).setOrderArrived(paidOrderId);
                }
            }
        });
    }

    public void addOrder(Context context, Order order) {
        // Every new order is stored with the pay type "unknown".
        order.setPayType("unknown");
        // A result of -1 from the DAO is tracked as a failed add (0); any other result is tracked
        // as success (1).
        if (OrderDao.getInstance(context).addOrder(order) == -1) {
            EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.addOrderResult(order.getVelvonexOrderId(), 0));
        } else {
            EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.addOrderResult(order.getVelvonexOrderId(), 1));
        }
        // Opens the popup window even when the insert failed.
        OrderPopupHelper.getInstance().addOrder();
    }

    public void onPaySuccess(Context context, Order order) {
        // The tracking event is saved first, and only for channel "800"; the plugin callback runs
        // for every channel.
        paySuccessEvent(context, order.getVelvonexOrderId());
        PluginManager.getInstance().onPaySuccess(context, order);
    }

    public void onPayFail(Context context, Order order, String failMsg) {
        payFailEvent(context, order.getVelvonexOrderId(), failMsg);
        PluginManager.getInstance().onPayFail(context, order);
    }

    public void startPolling(Context context, UserInfo userInfo) {
        // The token is updated before the started check, so a repeat call refreshes it without
        // starting a second timer.
        mAccessToken = userInfo.getAccessToken();
        if (isPollingStarted) {
            return;
        }
        isPollingStarted = true;
        schedule(context);
    }

    public void stopPolling() {
        if (mTimer != null) {
            Log.d("OrderAction stopPolling");
            mTimer.cancel();
            mTimer = null;
            // The flag is reset only when a timer exists, while the popup window is closed in
            // every case.
            isPollingStarted = false;
        }
        OrderPopupHelper.getInstance().stop();
    }

    private void paySuccessEvent(Context context, String velvonexOrderId) {
        // Any channel other than "800" records no pay event; a null channel id also returns here.
        if (!"800".equals(MetaInfo.getChannelId(context))) {
            return;
        }
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcPayResult(1, velvonexOrderId, ""));
    }

    private void payFailEvent(Context context, String velvonexOrderId, String failMsg) {
        if (!"800".equals(MetaInfo.getChannelId(context))) {
            return;
        }
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcPayResult(0, velvonexOrderId, failMsg));
    }

}
