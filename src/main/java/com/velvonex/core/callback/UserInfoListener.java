/*
 * Has a single callback that hands the fetched user to the implementer so it can be saved.
 */
package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

/**
 * 用户信息回调，获取失败时user为null
 */
public interface UserInfoListener {

    void onSaveUserInfo(User user);
}
