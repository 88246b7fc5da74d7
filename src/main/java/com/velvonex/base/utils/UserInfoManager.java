/*
 * Holds one process-wide UserInfo: getInstance creates the single manager lazily under the class
 * lock, onLoginResponse stores the user and getUserInfo reads it back.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.UserInfo;

/**
 * 保存当前登录用户的信息
 */
public class UserInfoManager {

    private static UserInfoManager userInfoManager;

    /**
     * Marked volatile so that a user stored on one thread is seen by readers on other threads.
     */
    private volatile UserInfo mUserInfo;

    private UserInfoManager() {
    }

    public static synchronized UserInfoManager getInstance() {
        if (userInfoManager == null) {
            userInfoManager = new UserInfoManager();
        }
        return userInfoManager;
    }

    /**
     * 登录成功后保存用户信息
     */
    public void onLoginResponse(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * @return 尚未登录时为 null
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
