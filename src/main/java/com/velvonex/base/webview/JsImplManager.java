/*
 * Process-wide singleton holding two observer sets: one notified when the account changes and one
 * asked to open the coupon view. Callers subscribe and unsubscribe their listeners, and
 * changeAccount or JumpToCouponByWeb notify every listener in the matching set. Role info is not
 * kept here but handed on to PopLayerJsImpl.
 */
package com.velvonex.base.webview;

import com.velvonex.base.bean.Role;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.widget.poplayer.PopLayerJsImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 管理h5调用接口
 */
public class JsImplManager {
    /**
     * volatile so other threads see the instance only once it is fully built, which the
     * double-checked getInstance relies on.
     */
    private volatile static JsImplManager mJsImplManager = null;
    private Set<LogoutListener> logoutObservers = new HashSet<>();
    private Set<UserActionListener> userActionObservers = new HashSet<>();

    private JsImplManager() { }

    /**
     * 获取JsImplManager单例类
     * @return JsImplManager单例对象
     */
    public static JsImplManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (mJsImplManager == null) {
            synchronized (JsImplManager.class) {
                if (mJsImplManager == null) {
                    mJsImplManager = new JsImplManager();
                }
            }
        }
        return mJsImplManager;
    }

    /**
     * 注册logout回调函数
     * @param logoutListener 实现了LogoutListener接口的对象
     */
    public void subscribe(LogoutListener logoutListener) {
        // HashSet ignores a listener already subscribed, so each is notified at most once per
        // call, in no defined order.
        logoutObservers.add(logoutListener);
    }

    /**
     * 注册userAction回调函数
     * @param userActionListener 实现了UserActionListener接口的对象
     */
    public void subscribe(UserActionListener userActionListener) {
        userActionObservers.add(userActionListener);
    }

    /**
     * 取消注册logout回调函数
     * @param logoutListener 实现了LogoutListener接口的对象
     */
    public void unSubscribe(LogoutListener logoutListener) {
        try {
            logoutObservers.remove(logoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册userAction回调函数
     * @param userActionListener 实现了UserActionListener接口的对象
     */
    public void unSubscribe(UserActionListener userActionListener) {
        try {
            userActionObservers.remove(userActionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号，调用LogoutListener接口的onLogout函数
     */
    public void changeAccount() {
        if (logoutObservers == null) {
            logoutObservers = new HashSet<>();
        }

        // Listeners must not subscribe or unsubscribe from inside onLogout, since the set is being
        // iterated.
        Iterator<LogoutListener> it = logoutObservers.iterator();

        while (it.hasNext()) {
            LogoutListener logoutListener = it.next();
            logoutListener.onLogout();
        }
    }

    /**
     * 传入游戏内的角色信息
     * @param roleInfo 角色信息
     */
    public void addRoleInfo(Role roleInfo) {
        // Role data is kept by PopLayerJsImpl's static method, not by this manager.
        PopLayerJsImpl.addRoleInfo(roleInfo);
    }

    /**
     * 弹出优惠券界面
     */
    public void JumpToCouponByWeb() {
        if (userActionObservers == null) {
            userActionObservers = new HashSet<>();
        }

        // Each registered listener is asked to open the coupon view; with none registered nothing
        // happens.
        for (UserActionListener userActionListener : userActionObservers) {
            userActionListener.openCoupon();
        }
    }
}
