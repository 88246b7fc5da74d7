/*
 * Callback interface told when the user logs out or is certified.
 */
package com.velvonex.base.callback;

/**
 * 注销回调
 */
public interface LogoutListener {

    void onLogout();

    void onCertified();
}
