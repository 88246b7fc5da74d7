/*
 * Tabbed panel with up to two pages, a red-packet web page and a benefit info page, chosen by the
 * keys of the menu item's second-level map. On attach, initViewList builds only the pages whose
 * keys are present, and initNavigationBar styles or hides the two tab labels. addDefaultView then
 * shows the red-packet page if it exists, otherwise the benefit page. Tab clicks swap the shown
 * page through mCurrentView, which the overridden addView keeps pointing at the last view added.
 * Close detaches the panel and notifies the listener.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class BenefitCenterContainer extends BaseContainerLayout {

    private final LevelOneFloatMenuItem mBenefit;
    private final FloatMenuManager mFloatMenuManager;
    private ImageView mClose;
    private RedPacketView mRedPacketView;
    private BenefitView mBenefitView;
    private TextView mRedPacketItem;
    private TextView mBenefitItem;
    /**
     * Set only by initViewList and read by the tab and default-page steps, so those must run after
     * it.
     */
    private boolean hasRedPacket = false;
    private boolean hasBenefit = false;
    /**
     * The page currently shown; it is removed when the user switches tabs.
     */
    private View mCurrentView;

    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    public BenefitCenterContainer(Context context, LevelOneFloatMenuItem levelOneFloatMenuItem,
                                  FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        mBenefit = levelOneFloatMenuItem;
        mFloatMenuManager = floatMenuManager;
        mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    public LevelOneFloatMenuItem getBenefit() {
        return mBenefit;
    }

    /**
     * Red packet takes priority: when both pages exist, the benefit page is not added until its
     * tab is pressed. When neither exists, nothing is added.
     */
    private void addDefaultView() {
        if (hasRedPacket) {
            addView(mRedPacketView);
        } else if (hasBenefit) {
            addView(mBenefitView);
        }
    }

    private void initViewList() {
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mBenefit.getLevelTwoFloatMenuItems();
        // Requires a non-null red_envelope entry because its URL is read at once. The URL and the
        // role info from FloatMenuManager go to RedPacketView.
        if (levelTwoFloatMenuItems.containsKey("red_envelope") && levelTwoFloatMenuItems.get("red_envelope") != null) {
            hasRedPacket = true;
            String redPackageUrl = levelTwoFloatMenuItems.get("red_envelope").getUrl();
            mRedPacketView = new RedPacketView(mContext, mFloatMenuManager.getRoleInfo(), this, redPackageUrl);
        }
        // Only key presence is checked, since BenefitView is built without the entry.
        if (levelTwoFloatMenuItems.containsKey("benefits")) {
            hasBenefit = true;
            mBenefitView = new BenefitView(mContext, this);
        }
    }

    /**
     * Red packet alone selects its tab and hides the benefit tab. Both present shows red packet
     * selected and benefit unselected. Benefit alone selects the benefit tab and hides the
     * red-packet tab. Neither present hides both tabs.
     */
    private void initNavigationBar() {
        if (hasRedPacket) {
            setRedPacketItemStatus(true);
        } else {
            mRedPacketItem.setVisibility(GONE);
        }
        if (hasBenefit && hasRedPacket) {
            setBenefitItemStatus(false);
        } else if (hasBenefit) {
            setBenefitItemStatus(true);
        } else {
            mBenefitItem.setVisibility(GONE);
        }
    }

    /**
     * A selected tab gets the highlighted icon and orange text and stops being clickable, so
     * pressing the active tab does nothing. An unselected tab gets the plain icon and white text
     * and is clickable again. Bounds of 36 by 36 pixels are set because setCompoundDrawables draws
     * with the drawable's own bounds.
     */
    private void setRedPacketItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet_selected);
            drawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, drawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mRedPacketItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet);
            drawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, drawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mRedPacketItem.setClickable(true);
        }
    }

    private void setBenefitItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare_selected);
            drawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, drawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mBenefitItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare);
            drawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, drawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mBenefitItem.setClickable(true);
        }
    }

    /**
     * A tab is clickable only while unselected, so this runs while the benefit page is showing.
     * The old page is removed before the new one is added, and the re-added page repeats its
     * attach setup.
     */
    private void redPacketItemSelected() {
        setRedPacketItemStatus(true);
        setBenefitItemStatus(false);
        removeView(mCurrentView);
        addView(mRedPacketView);
    }

    private void benefitItemSelected() {
        setRedPacketItemStatus(false);
        setBenefitItemStatus(true);
        removeView(mCurrentView);
        addView(mBenefitView);
    }

    /**
     * Every child added through this one-argument form becomes mCurrentView, which is what the tab
     * handlers later remove.
     */
    @Override
    public void addView(View child) {
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);

        mRedPacketItem = (TextView) findViewById(R.id.jh_red_packet_item);
        mBenefitItem = (TextView) findViewById(R.id.jh_benefit_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mRedPacketItem.setOnClickListener(this);
        mBenefitItem.setOnClickListener(this);
    }

    /**
     * The order matters: the flags set by initViewList decide the tab states and the default page.
     */
    @Override
    public void initView() {
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_center_container, this);
        // Same spacer handling as the activity panel: visible only in landscape with a notch, and
        // as wide as the notch.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
                View notchView = findViewById(R.id.jh_notch_view);
                notchView.setVisibility(VISIBLE);
                LayoutParams layoutParams = new LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), LayoutParams.MATCH_PARENT);
                notchView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks on any other view, such as the panel itself, which the base registers as
        // clickable, match no branch and are ignored.
        if (viewId == R.id.jh_close) {
            close();
        } else if (viewId == R.id.jh_red_packet_item) {
            redPacketItemSelected();
        } else if (viewId == R.id.jh_benefit_item) {
            benefitItemSelected();
        }
    }

    /**
     * Detaches, then notifies, like the activity panel.
     */
    @Override
    public void close() {
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }
}
