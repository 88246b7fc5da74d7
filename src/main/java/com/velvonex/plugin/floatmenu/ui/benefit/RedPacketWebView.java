/*
 * Web view for the red-packet page whose JS interface is RedPacketJsImpl, given this view and the
 * role info so page actions can read the role and send requests.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;

import com.velvonex.base.bean.Role;
import com.velvonex.base.webview.BaseWebView;

public class RedPacketWebView extends BaseWebView {

    private final Role mRoleInfo;
    public RedPacketWebView(Context context,Role mRoleInfo) {
        super(context);
        this.mRoleInfo = mRoleInfo;
    }

    @Override
    public void addJsInterface(){
        addJavascriptInterface(new RedPacketJsImpl(mContext,this, mRoleInfo));
    }
}
