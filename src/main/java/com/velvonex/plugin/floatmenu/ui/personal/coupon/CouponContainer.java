/*
 * Hosts the coupon screens in the personal-center area as a stack of views in which only the top
 * view is attached. addView pushes and attaches a view, goNextView detaches the top view and adds
 * the next one, and backFrontView pops two entries and re-adds the lower one, which pushes it
 * again. Coupon data present when initView runs produces a single toast counting the auto-received
 * coupons.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券页的容器，和 MsgContainer 一样保存一个view栈，只有栈顶的view被添加。
 * 第一页是 CouponView，说明页 CouponDescView 通过 goNextView 压栈。
 */
public class CouponContainer extends BaseContainerLayout {
    private final FloatMenuManager mFloatMenuManager;
    /**
     * 自动领取优惠券接口返回的数据，离开优惠券页时被置为null
     */
    private JSONObject mCouponData;
    /**
     * The top entry is the attached view, and the entries below it are detached but kept for going
     * back.
     */
    private ArrayDeque<View> mFillViews;

    public CouponContainer(Context context, PersonalCenterContainer personalCenterContainer,
                           FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void initVariable() {
        // addView pushes onto this deque, so the deque must exist before any addView call.
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        CouponView couponView = new CouponView(mContext, this, mFloatMenuManager);
        addView(couponView);
        showAutoReceivedCoupon();
    }

    /**
     * 有自动领取到的优惠券时提示一次，提示后数据不再保留
     */
    private void showAutoReceivedCoupon() {
        if (mCouponData == null) {
            return;
        }
        JSONArray list = mCouponData.optJSONArray("list");
        // Cleared before the empty-list check, so the data is used at most once, even when the
        // list is empty.
        mCouponData = null;
        if (list == null || list.length() == 0) {
            return;
        }
        // For example, a list with 3 entries gives a toast counting 3 coupons.
        ToastUtil.getInstance(mContext).showLongToast("已自动领取" + list.length() + "张优惠券");
    }

    public void setCouponData(JSONObject couponData) {
        mCouponData = couponData;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_container, this);
    }

    @Override
    public void addView(View child) {
        mFillViews.push(child);
        super.addView(child);
    }

    /**
     * The current view is detached but stays on the stack, so backFrontView can bring it back.
     */
    public void goNextView(View nextView) {
        removeView(mFillViews.peek());
        addView(nextView);
    }

    public void backFrontView() {
        // Pops two entries because addView below pushes frontView again, so [desc, coupon] becomes
        // [coupon]. With fewer than two entries, pop throws NoSuchElementException.
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the stack and all children on detach, so a later attach starts empty.
        mFillViews.clear();
        removeAllViews();
    }
}
