package com.velvonex.base.webview;

import com.velvonex.base.network.ResponseResult;

import java.util.TreeMap;

/**
 * js调用的原生方法的回调接口
 */
public interface JsCallBack<T> {
    /**
     * 请求结束
     * @param url 请求链接
     * @param params 请求参数
     * @param responseResult 返回结果
     */
    void onFinished(String url, TreeMap<String, Object> params, ResponseResult<T> responseResult);
}
