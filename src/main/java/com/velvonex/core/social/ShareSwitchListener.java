/*
 * Delivers the fetched ShareSwitch on success, while a failure carries no reason.
 */
package com.velvonex.core.social;

import com.velvonex.base.bean.ShareSwitch;

/**
 * 分享开关回调
 */
public interface ShareSwitchListener {

    void getShareSwitchSuccess(ShareSwitch shareSwitch);

    void getShareSwitchFailed();
}
