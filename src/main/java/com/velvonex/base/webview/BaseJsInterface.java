/*
 * Declares the calls a web page can make into the app, with data passed as strings.
 */
package com.velvonex.base.webview;

/**
 * 页面可调用的基础js方法
 */
public interface BaseJsInterface {

    void postMessage(String actionData);

    String getRoleInfo();

    void callExit();

    String getUser();

    String getAppInfo();

    void onEvent(String eventTrack);
}
