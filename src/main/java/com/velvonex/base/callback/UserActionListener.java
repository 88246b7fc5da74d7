/*
 * Single-method callback through which a page asks its host to run the coupon action.
 */
package com.velvonex.base.callback;

/**
 * 页面发起的用户操作
 */
public interface UserActionListener {

    void openCoupon();
}
