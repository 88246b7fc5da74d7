/*
 * Lazily created singleton holding one login flag, which stays false until setLoginState is
 * called.
 */
package com.velvonex.base.utils;

/**
 * 登录状态
 */
public class StateManager {

    private static StateManager stateManager;

    /**
     * Declared volatile so a flag set on one thread is seen by reads on other threads.
     */
    private volatile boolean mIsLogin;

    private StateManager() {
    }

    public static synchronized StateManager getInstance() {
        if (stateManager == null) {
            stateManager = new StateManager();
        }
        return stateManager;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLoginState(boolean isLogin) {
        mIsLogin = isLogin;
    }
}
