package com.velvonex.base.bean;

import org.json.JSONObject;

/**
 * 渠道登录结果。
 * loginParams is the channel's login data, filled in by the channel through getLoginParams(); it
 * is never null.
 */
public class LoginInfo {

    private String authorizeCode;
    private final JSONObject loginParams = new JSONObject();

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public JSONObject getLoginParams() {
        return loginParams;
    }
}
