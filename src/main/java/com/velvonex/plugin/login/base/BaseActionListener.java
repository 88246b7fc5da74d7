/*
 * Both callbacks take no arguments, so implementers must keep any request context themselves.
 */
package com.velvonex.plugin.login.base;

/**
 * 权限请求结果回调
 */
public interface BaseActionListener {

    void onGranted();

    void onDenied();
}
