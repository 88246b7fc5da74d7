package com.velvonex.base.network.base;

/**
 * 请求结果，由HttpCallback在主线程调用
 */
public interface HttpCallBackImpl {

    /**
     * @param code 网络失败时为 HttpCallback.BASE_FAILURE_CODE，否则为HTTP状态码
     * @param e    失败原因
     */
    void onFail(int code, Exception e);

    /**
     * @param code     HTTP状态码
     * @param response 返回内容
     */
    void onSuccess(int code, String response);
}
