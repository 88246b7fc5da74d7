/*
 * Reports the three share outcomes (success, failure and cancel), and none of them carries data.
 */
package com.velvonex.core.social;

/**
 * 分享结果回调
 */
public interface ShareListener {

    void shareSuccess();

    void shareFailed();

    void shareCancel();
}
