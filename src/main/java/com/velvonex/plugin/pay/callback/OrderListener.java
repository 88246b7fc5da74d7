/*
 * The only callback, onPay, carries just the SDK order id; the interface has no failure method.
 */
package com.velvonex.plugin.pay.callback;

/**
 * 下单回调：订单交给微信或支付宝后返回SDK订单号
 */
public interface OrderListener {

    void onPay(String velvonexOrderId);
}
