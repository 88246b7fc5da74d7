/*
 * A failure passes a status code and an error message, while success passes nothing.
 */
package com.velvonex.plugin.callback;

/**
 * 插件初始化回调
 */
public interface InitListener {

    void initSuccess();

    void initFail(int statusCode, String errorMessage);
}
