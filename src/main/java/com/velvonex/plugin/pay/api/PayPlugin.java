/*
 * Holds the state of one payment flow in a single, eagerly created instance. pay() logs the call,
 * records a pay event, stores the listener, context, role and order, builds a User from the id and
 * token, and then opens a new PayDialog. While the dialog's page runs, other classes read these
 * values back through the getters, so pay() must have run first. Each later call replaces every
 * stored value.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.OrderListener;
import com.velvonex.plugin.pay.ui.PayDialog;

public class PayPlugin {

    private OrderListener mOrderListener;

    private PayDialog mPayDialog;

    private User mUser;

    private Role mRole;

    private Order mOrder;

    private Context mContext;


    /**
     * Created when the class loads, so getInstance() returns this same object on every call
     * without any locking.
     */
    private static final PayPlugin mPayPlugin = new PayPlugin();

    private PayPlugin() {

    }

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    public OrderListener getOrderListener() {
        return mOrderListener;
    }

    public PayDialog getPayDialog() {
        return mPayDialog;
    }

    public User getUser() {
        return mUser;
    }

    public Role getRole() {
        return mRole;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void pay(Context context, String userId, String accessToken, Role role, Order order, OrderListener orderListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Role and order are dereferenced here before anything is stored, so both must be non-null
        // when pay() is called.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.invokePay(role.getRoleId(),
                role.getServerId(), order.getProductId(),order.getCpOrderId()));
        this.mOrderListener = orderListener;
        this.mContext = context;
        this.mRole = role;
        this.mOrder = order;
        // A new User is built on each call, so only the id and token passed in are set on it.
        mUser = new User();
        mUser.setUserId(userId);
        mUser.setAccessToken(accessToken);
        showPayDialog();
    }

    private void showPayDialog() {
        // A new dialog is built on every pay() call and replaces the one that PayUtil and
        // PayWebView read through getPayDialog().
        mPayDialog = new PayDialog(mContext);
        mPayDialog.show();
    }

    public void onResume() {

    }


}
