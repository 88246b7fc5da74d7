/*
 * Reports logout success or failure, and neither callback carries a reason.
 */
package com.velvonex.core.callback;

/**
 * 注销回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
