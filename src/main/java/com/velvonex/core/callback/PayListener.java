/*
 * A failure reports no order id and no reason, only that the payment did not succeed.
 */
package com.velvonex.core.callback;

/**
 * 支付回调，成功时返回SDK订单号
 */
public interface PayListener {

    void paySuccess(String velvonexOrderId);

    void payFail();
}
