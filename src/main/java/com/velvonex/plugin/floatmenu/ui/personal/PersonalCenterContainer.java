/*
 * Shows a personal center panel with up to four tabs: account, coupon, message and VIP system.
 * Each tab's view and button are created only when the personal menu item's second-level map
 * contains its key. Initialization runs a chain of network calls: the message list first if there
 * is a message tab, then the auto-received coupon list if there is a coupon tab, and finally
 * initNavigationBar. That method opens the coupon tab when coupons came back and the account tab
 * otherwise, then notifies the listener. Each tab switch restyles all four buttons, removes
 * mCurrentView and adds the chosen view through the addView override.
 */
package com.velvonex.plugin.floatmenu.ui.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.account.AccountView;
import com.velvonex.plugin.floatmenu.ui.personal.coupon.CouponContainer;
import com.velvonex.plugin.floatmenu.ui.personal.msg.MsgContainer;
import com.velvonex.plugin.floatmenu.ui.personal.vip.VipSystemContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;
import java.util.Map;

import org.json.JSONObject;

public class PersonalCenterContainer extends BaseContainerLayout {

    /**
     * Provides the second-level item map. initViewList dereferences both this item and its map
     * without checks.
     */
    private final LevelOneFloatMenuItem mPersonal;
    private final FloatMenuManager mFloatMenuManager;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    /**
     * The last successful message-list response. hasMsgRedDot reads it, and it is cleared once a
     * red dot has been shown for it.
     */
    private JSONObject mMsgData;

    private ImageView mClose;
    private TextView mAccountItem;
    private TextView mCouponItem;
    private TextView mMsgItem;
    private TextView mVipSystemItem;

    private ArrayDeque<View> mFillViews;

    /**
     * The view that the next tab selection removes, kept up to date by addView.
     */
    private View mCurrentView;
    private AccountView mAccountView;
    private CouponContainer mCouponContainer;
    private MsgContainer mMsgContainer;
    private VipSystemContainer mVipSystemContainer;

    /**
     * hasCoupon and hasMsg are set while building the tabs and decide which requests run.
     * autoSelectCoupon is set only by a non-empty coupon response.
     */
    private boolean hasCoupon = false;
    private boolean hasMsg = false;
    private boolean autoSelectCoupon = false;

    /**
     * Optional. It must be set before the request chain ends, or initSuccess is never delivered.
     */
    private PersonalCenterListener mPersonalCenterListener;

    public PersonalCenterContainer(Context context, LevelOneFloatMenuItem personal,
                                   FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);

        mPersonal = personal;
        mFloatMenuManager = floatMenuManager;
        mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);
        // Created here because addView pushes onto it, so it must exist before the first tab is
        // shown.
        mFillViews = new ArrayDeque<>();

        mAccountItem = (TextView) findViewById(R.id.jh_account_item);
        mCouponItem = (TextView) findViewById(R.id.jh_coupon_item);
        mMsgItem = (TextView) findViewById(R.id.jh_msg_item);
        mVipSystemItem = (TextView) findViewById(R.id.jh_vip_system_item);
    }

    @Override
    public void initView() {
        initViewList();
    }

    /**
     * A tab missing from the map keeps a null view, and selecting it later passes null to addView,
     * which ignores it.
     */
    private void initViewList() {
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mPersonal.getLevelTwoFloatMenuItems();

        if (levelTwoFloatMenuItems.containsKey("account")) {
            mAccountView = new AccountView(mContext, this, mFloatMenuManager);
            mAccountItem.setVisibility(VISIBLE);
        }

        if (levelTwoFloatMenuItems.containsKey("coupon")) {
            hasCoupon = true;
            mCouponContainer = new CouponContainer(mContext, this, mFloatMenuManager);
            mCouponItem.setVisibility(VISIBLE);
        }
        if (levelTwoFloatMenuItems.containsKey("message")) {
            hasMsg = true;
            mMsgContainer = new MsgContainer(mContext, this);
            mMsgItem.setVisibility(VISIBLE);
        }
        if (levelTwoFloatMenuItems.containsKey("vip_system")) {
            mVipSystemContainer = new VipSystemContainer(mContext, this, mFloatMenuManager);
            mVipSystemItem.setVisibility(VISIBLE);
        }

        // Each step runs from the previous step's callback, so the navigation bar is set up once,
        // after all data has arrived. For example, with message and coupon present the path is
        // getMsgList, then getAutoReceivedCoupon, then initNavigationBar. With neither present,
        // the account tab is shown at once.
        if (hasMsg) {
            getMsgList();
        } else {
            if (hasCoupon) {
                // 服务器需要获取优惠券列表决定显示哪个导航
                getAutoReceivedCoupon();
            } else {
                initNavigationBar();
            }
        }
    }

    private void getMsgList() {
        UserDao userDao = UserDao.getInstance(mContext);
        // Uses the latest logged-in user and dereferences it without a check.
        User user = userDao.getLatestLoginUser(0);
        HttpHelperUtils.getMessageList(mContext, user.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 1 stores the data. Any other status leaves mMsgData unchanged, but
                // the chain still continues, so the navigation bar is always set up.
                if (responseResult.getStatusCode() == 1) {
                    mMsgData = responseResult.getData();
                    if (mMsgContainer != null) {
                        mMsgContainer.setMsgData(mMsgData);
                    }
                }
                if (hasCoupon) {
                    // 服务器需要获取优惠券列表决定显示哪个导航
                    getAutoReceivedCoupon();
                } else {
                    initNavigationBar();
                }
            }
        });
    }

    private void getAutoReceivedCoupon() {
        UserDao userDao = UserDao.getInstance(mContext);
        User currentUser = userDao.getLatestLoginUser(0);
        HttpHelperUtils.getAutoReceivedCouponList(mContext, currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Status 0 logs the error and goes straight to the account tab without passing
                // coupon data to the container.
                if (responseResult.getStatusCode() == 0) {
                    Log.e("自动获取优惠券接口请求错误");
                    initNavigationBar();
                    return;
                }
                JSONObject responseResultData = responseResult.getData();
                if (responseResultData != null) {
                    // For example, a "list" of two coupons opens the coupon tab first, while a
                    // missing or empty list leaves the account tab.
                    if (responseResultData.optJSONArray("list") != null && responseResultData.optJSONArray("list").length() > 0) {
                        //初始化显示优惠券
                        autoSelectCoupon = true;
                    }
                }
                if (mCouponContainer != null) {
                    // The data may be null here, and it is passed on regardless.
                    mCouponContainer.setCouponData(responseResultData);
                }
                initNavigationBar();
            }
        });
    }

    /**
     * Runs at the end of the request chain. initSuccess fires only after the first tab is on
     * screen.
     */
    private void initNavigationBar() {
        if (autoSelectCoupon) {
            couponSelected();
        } else {
            accountSelected();
        }

        if (mPersonalCenterListener != null) {
            mPersonalCenterListener.initSuccess();
        }
    }

    public void accountSelected() {
        setAccountItemStatus(true);
        setCouponItemStatus(false);
        setMsgItemStatus(false);
        setVipSystemItemStatus(false);

        // remove当前view，并呈现账号view
        removeView(mCurrentView);
        addView(mAccountView);

        // Leaving for the account tab clears the coupon container's data. msgSelected does the
        // same.
        if (mCouponContainer != null) {
            mCouponContainer.setCouponData(null);
        }
    }

    public void couponSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(true);
        setMsgItemStatus(false);
        setVipSystemItemStatus(false);

        // remove当前view，并呈现优惠券view
        removeView(mCurrentView);
        addView(mCouponContainer);
    }

    public void msgSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(false);
        setMsgItemStatus(true);
        setVipSystemItemStatus(false);

        // remove当前view，并呈现消息view
        removeView(mCurrentView);
        addView(mMsgContainer);

        if (mCouponContainer != null) {
            mCouponContainer.setCouponData(null);
        }
    }

    /**
     * Follows the same pattern as the other selections. It is private and reached only from
     * onClick.
     */
    private void vipSystemSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(false);
        setMsgItemStatus(false);
        setVipSystemItemStatus(true);
        removeView(mCurrentView);
        addView(mVipSystemContainer);
    }

    /**
     * The selected state uses the selected icon and orange text and turns clicking off, so tapping
     * the current tab does nothing. The other state restores the plain icon, white text and
     * clickability. Bounds must be set because setCompoundDrawables uses each drawable's own
     * bounds, here 36 by 36 pixels.
     */
    private void setAccountItemStatus(boolean isLightOrange) {
        Drawable drawable;
        if (isLightOrange) {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account_selected);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mAccountItem.setClickable(false);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mAccountItem.setClickable(true);
        }
    }

    private void setCouponItemStatus(boolean isLightOrange) {
        Drawable drawable;
        if (isLightOrange) {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon_selected);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCouponItem.setClickable(false);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCouponItem.setClickable(true);
        }
    }

    private void setMsgItemStatus(boolean isLightOrange) {
        Drawable drawable;
        if (isLightOrange) {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_selected);
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mMsgItem.setClickable(false);
        } else {
            // Once the red dot is chosen, mMsgData is cleared, so later calls return false and the
            // dot appears only once per fetched list.
            if (hasMsgRedDot()) {
                mMsgData = null;
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_with_red_dot);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg);
            }
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mMsgItem.setClickable(true);
        }
    }

    /**
     * Reads the saved count, then, if data is present, saves the current number of "content"
     * entries and compares the two. For example, a saved 3 and 5 entries saves 5 and returns true,
     * and a second call with the same data gives 5 < 5, which is false. With no data it returns
     * false and nothing is saved.
     */
    private boolean hasMsgRedDot() {
        int num = SharedPreferencesHelper.getInt(mContext, "MSG_COUNT");

        if (mMsgData == null) {
            return false;
        }

        int total = mMsgData.optJSONArray("content").length();
        SharedPreferencesHelper.save(mContext, "MSG_COUNT", total);

        if (num < total) {
            return true;
        } else {
            return false;
        }
    }

    private void setVipSystemItemStatus(boolean isLightOrange) {
        Drawable drawable;
        if (isLightOrange) {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_vip_system_selected);
            drawable.setBounds(0, 0, 36, 36);
            mVipSystemItem.setCompoundDrawables(null, drawable, null, null);
            mVipSystemItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mVipSystemItem.setClickable(false);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.jh_float_vip_system);
            drawable.setBounds(0, 0, 36, 36);
            mVipSystemItem.setCompoundDrawables(null, drawable, null, null);
            mVipSystemItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mVipSystemItem.setClickable(true);
        }
    }

    /**
     * A view can have only one parent, so it is detached from any previous parent before being
     * added. Every view shown is pushed onto mFillViews and becomes the view the next selection
     * removes. A null view, a tab the menu does not list, is not added.
     */
    @Override
    public void addView(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }

            super.addView(view);
            mFillViews.push(view);
            mCurrentView = view;
        }
    }

    @Override
    public void initListener() {
        // This container handles every click, and onClick dispatches by view id.
        mClose.setOnClickListener(this);

        mAccountItem.setOnClickListener(this);
        mCouponItem.setOnClickListener(this);
        mMsgItem.setOnClickListener(this);
        mVipSystemItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_account_item) {
            accountSelected();
        } else if (id == R.id.jh_coupon_item) {
            couponSelected();
        } else if (id == R.id.jh_msg_item) {
            msgSelected();
        } else if (id == R.id.jh_vip_system_item) {
            vipSystemSelected();
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_center_container, this);

        // In landscape on a notched screen, the notch view is made visible with a width equal to
        // the notch height and full height, which keeps the content clear of the cutout.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
                View notchView = findViewById(R.id.jh_notch_view);
                notchView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
                notchView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The outer listener is called after the base close and is not null-checked.
     */
    @Override
    public void close() {
        super.close();

        mOnItemMenuCloseListener.onClosed();
    }

    /**
     * The tab views are built with this container, and these getters expose the menu item and the
     * manager it was created with.
     */
    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }

    public void setPersonalCenterListener(PersonalCenterListener personalCenterListener) {
        mPersonalCenterListener = personalCenterListener;
    }

    /**
     * Fired once, after initNavigationBar has shown the first tab.
     */
    public interface PersonalCenterListener {
        void initSuccess();
    }
}
