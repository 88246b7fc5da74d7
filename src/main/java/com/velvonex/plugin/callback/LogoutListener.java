/*
 * Reports logout success or failure, and neither callback carries data.
 */
package com.velvonex.plugin.callback;

/**
 * 插件注销回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
