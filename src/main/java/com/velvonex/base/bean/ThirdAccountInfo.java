/*
 * Pairs a third-party access token with an int account type; they stay null and 0 until their
 * setters run.
 */
package com.velvonex.base.bean;

/**
 * 本地保存的第三方账号，激活时上报为 {access_token, type}
 */
public class ThirdAccountInfo {

    private String accessToken;
    private int accountType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
