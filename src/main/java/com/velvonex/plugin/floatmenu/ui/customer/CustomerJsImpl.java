/*
 * Gives the customer-service web page the current player's role, account and device details as a
 * JSON string through a JavaScript bridge. The latest logged-in user comes from the user store.
 * The server and role fields come from the float menu manager's role info. The rest comes from app
 * metadata, device info and a stored preference.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.floatmenu.FloatMenuManager;

public class CustomerJsImpl extends BaseJsImpl {

    private final FloatMenuManager mFloatMenuManager;

    public CustomerJsImpl(Context context, CustomerWebView webView,
                          FloatMenuManager floatMenuManager) {
        super(context, webView);
        this.mFloatMenuManager = floatMenuManager;
    }

    /**
     * 客服系统 - 游戏服务端设置 渠道信息
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");
        User mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);

        // With no logged-in user the page gets an empty string instead of a JSON object, so it has
        // to handle a non-JSON reply.
        if (mCurrentUser == null)
            return "";

        JsonObject roleInfoJson = new JsonObject();

        // getRoleInfo() is called again for each field, so every field reads the manager's role
        // info as it is at that moment.
        roleInfoJson.addProperty("sdkAreaName", mFloatMenuManager.getRoleInfo().getServerName()); // 区服名称

        roleInfoJson.addProperty("sdkAreaId", mFloatMenuManager.getRoleInfo().getServerId());  // 区服id

        roleInfoJson.addProperty("sdkRoleName", mFloatMenuManager.getRoleInfo().getRoleName()); // 角色名称

        roleInfoJson.addProperty("sdkAccountName", mCurrentUser.getUserName());// sdk账户名称

        roleInfoJson.addProperty("sdkPhone", mCurrentUser.getPhoneNumber());// sdk手机号码

        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId(mContext));// sdk游戏id

        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp(mContext)); // 设备ip(手机ip)

        roleInfoJson.addProperty("sdkOs", "Android"); // 操作系统

        roleInfoJson.addProperty("isAcitivity", mFloatMenuManager.hasRedPacket()); // 是否有活动

        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt(mContext, "AUTH_IDENTITY")); // 是否实名认证

        roleInfoJson.addProperty("sdkUserId", mCurrentUser.getUserId());// sdk用户id
        Log.d("roleInfoJson:" + roleInfoJson);
        return roleInfoJson.toString();
    }
}
