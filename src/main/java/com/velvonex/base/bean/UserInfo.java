package com.velvonex.base.bean;

import com.google.gson.Gson;
import com.velvonex.base.utils.TimeUtil;

/**
 * 登录二验后的用户信息。
 * userId starts as "" so callers can test isEmpty() without a null check; an empty id marks a
 * failed verification. loginTime is the unix time (seconds) at which this object was created.
 */
public class UserInfo {

    private String userId = "";
    private String accessToken;
    private String uniqueId;
    private String extraData;
    private final int loginTime = TimeUtil.unixTime();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
