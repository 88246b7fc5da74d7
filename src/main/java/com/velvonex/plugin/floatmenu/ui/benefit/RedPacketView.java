/*
 * Red-packet page: a RedPacketWebView filling the root layout, loading the red-packet URL with the
 * latest logged-in user's access token appended. The user is looked up on each attach in
 * initVariable, and the web view is created in initView. Each attach therefore adds and loads a
 * new web view.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class RedPacketView extends BaseRelativeLayout {
    private final String mRedPackageUrl;
    private final Role mRoleInfo;
    private RelativeLayout mRlRootView;
    private User mCurrentUser;

    public RedPacketView(Context context, Role roleInfo, BenefitCenterContainer benefitCenterContainer, String redPackageUrl) {
        super(context);
        // Params from the container place the page beside the navigation strip. The fields are
        // assigned after super, which works because they are first read on attach.
        setLayoutParams(benefitCenterContainer.getFillViewLayoutParams());
        mRedPackageUrl = redPackageUrl;
        mRoleInfo = roleInfo;
    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        LayoutParams rlp_webView = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        RedPacketWebView redPacketWebView = new RedPacketWebView(mContext, mRoleInfo);
        redPacketWebView.addJsInterface();
        redPacketWebView.setLayoutParams(rlp_webView);
        mRlRootView.addView(redPacketWebView);
        // The token is joined with "&", so the URL must already carry a query string; for example
        // "...?id=7" becomes "...?id=7&token=" plus the token. A logged-in user is required, since
        // mCurrentUser is dereferenced.
        redPacketWebView.loadUrl(mRedPackageUrl + "&token=" + mCurrentUser.getAccessToken());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_activity_view, this);
    }
}
