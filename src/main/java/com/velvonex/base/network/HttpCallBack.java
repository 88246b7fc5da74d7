/*
 * Generic one-method callback that receives a ResponseResult whose data is of type T.
 */
package com.velvonex.base.network;

/**
 * 请求结果回调，在主线程调用
 */
public interface HttpCallBack<T> {

    void onFinished(ResponseResult<T> responseResult);
}
