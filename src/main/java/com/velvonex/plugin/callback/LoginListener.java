/*
 * Besides login success and failure, it also reports registration success and failure, and those
 * two carry no data.
 */
package com.velvonex.plugin.callback;

/**
 * 插件登录回调
 */
public interface LoginListener {

    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int statusCode, String errorMessage);

    void onRegisterSuccess();

    void onRegisterFail();
}
