/*
 * A success result that extends ResponseResult with the server's parsed JSON body, held in a
 * settable field and returned as text by toString.
 */
package com.velvonex.base.network.base;

import com.velvonex.base.network.ResponseResult;

import org.json.JSONObject;

/**
 * 访问成功时的相应实体
 */
public class ResponseSuccess extends ResponseResult {
    private JSONObject responseContent;

    public JSONObject getResponseContent() {
        return responseContent;
    }


    /**
     * 保存服务器返回的json数据
     *
     * @param content 服务器返回数据
     */
    public void setResponseContent(JSONObject content) {
        responseContent = content;
    }

    /**
     * 返回responseContent的json数据字符串
     *
     * @return responseContent的json数据字符串
     */
    @Override
    public String toString() {
        // Throws NullPointerException if setResponseContent was never called or was given null.
        return responseContent.toString();
    }
}
