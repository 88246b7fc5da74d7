/*
 * Builds the float menu's customer-service panel: a navigation bar with up to three tabs (customer
 * help, feedback, FAQ) and a content area that shows one child view at a time. The tabs that exist
 * depend on whether the keys "customer_help", "customer_chat" and "faq" are in the level-one
 * item's level-two map. Each key found adds its own weight (5, 3 or 1), and the sum decides which
 * tabs are hidden and which one starts selected. Tapping a tab swaps the shown child through
 * mCurrentView. Resume and activity results go on to the customer and work-order views.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CustomerServiceContainer extends BaseContainerLayout {

    private ImageView mClose;
    private TextView mCustomerHelpItem;
    private TextView mCustomerChatItem;
    private TextView mFaqItem;
    /**
     * Set only in initViewList from the level-two keys. addDefaultView reads them to pick the
     * first child to show.
     */
    private boolean hasCustomerHelp = false;
    private boolean hasCustomerChat = false;
    private boolean hasFaq = false;

    private final LevelOneFloatMenuItem mCustomerService;

    private final FloatMenuManager mFloatMenuManager;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    /**
     * Built once in initViewList and reused on every tab switch, so each child keeps its state
     * between switches.
     */
    private CustomerView mCustomerView;
    private WorkOrderView mWorkOrderView;
    private FAQView mFaqView;
    // 保存当前显示的View
    private View mCurrentView;

    /**
     * These are the possible sums of the weights: 1 is FAQ only, 3 feedback only, 4 feedback and
     * FAQ, 5 help only, 6 help and FAQ, 8 help and feedback, 9 all three. Weights 5, 3 and 1 give
     * a different sum for every non-empty set of keys, so each set of tabs matches exactly one
     * case.
     */
    public static final int SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK = 1;

    public static final int SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ = 3;

    /**
     * In initNavigationBar this value selects feedback, keeps FAQ visible and hides customer help.
     */
    public static final int SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ = 4;

    public static final int SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ = 5;

    public static final int SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK = 6;

    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ = 8;

    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ = 9;

    /**
     * A weight stays 0 when its key is missing. If all three are missing the sum is 0, and
     * initNavigationBar takes the default branch and changes no tab.
     */
    private int customWeight = 0;
    private int customerChatWeight = 0;
    private int faqWeight = 0;

    public CustomerServiceContainer(Context context, LevelOneFloatMenuItem customerService,
            FloatMenuManager floatMenuManager,
            OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mCustomerService = customerService;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    /**
     * The order here (help, then feedback, then FAQ) matches the tab that initNavigationBar
     * selects. Every sum that includes help selects help, 3 and 4 select feedback, and 1 selects
     * FAQ. With no keys nothing is added and mCurrentView stays null.
     */
    private void addDefaultView() {
        if (hasCustomerHelp) {
            addView(mCustomerView);
        } else if (hasCustomerChat) {
            addView(mWorkOrderView);
        } else if (hasFaq) {
            addView(mFaqView);
        }
    }

    /**
     * The three children are created even when there is no customer-service item, so onResume and
     * onActivityResult still find them. In that case the flags and weights stay at false and 0.
     */
    private void initViewList() {
        mCustomerView = new CustomerView(mContext, this, mFloatMenuManager);
        mWorkOrderView = new WorkOrderView(mContext, this, mFloatMenuManager);
        mFaqView = new FAQView(mContext, this);

        if (mCustomerService == null) {
            return;
        }

        // The map is dereferenced here with no null check.
        Map<String, LevelTwoFloatMenuItem> twoLevelFloatMenuList = mCustomerService
                .getLevelTwoFloatMenuItems();
        if (twoLevelFloatMenuList.containsKey("customer_help")) {
            hasCustomerHelp = true;
            customWeight = 5;
        }

        if (twoLevelFloatMenuList.containsKey("customer_chat")) {
            hasCustomerChat = true;
            customerChatWeight = 3;
        }

        if (twoLevelFloatMenuList.containsKey("faq")) {
            hasFaq = true;
            faqWeight = 1;
        }
    }

    // 权重值为1-9
    private void initNavigationBar() {
        // Example: help and FAQ present, feedback missing, gives 5 + 0 + 1 = 6, which is
        // SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK. Help is selected, FAQ is shown unselected and
        // the feedback tab is hidden.
        int customerServiceStatus = customWeight + customerChatWeight + faqWeight;

        // This reads the tab views found in initVariable, so initVariable must run before
        // initView.
        switch (customerServiceStatus) {
            case SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK:// 选中FAQ, 隐藏客户帮助和意见反馈
                setFaqItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ:// 选中意见反馈, 隐藏客户帮助和FAQ
                setFeedBackItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ: // 选中意见反馈, 显示FAQ, 隐藏客户帮助
                setFeedBackItemStatus(true);
                setFaqItemStatus(false);
                mCustomerHelpItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ: // 选中客户帮助, 隐藏意见反馈和FAQ,
                setCustomerHelpItemStatus(true);
                mCustomerChatItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK:// 选中客户帮助, 显示FAQ, 隐藏意见反馈
                setCustomerHelpItemStatus(true);
                setFaqItemStatus(false);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ:// 选中客户帮助, 显示意见反馈, 隐藏faq
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ:// 选中客户帮助, 显示意见反馈和faq
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                setFaqItemStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets its highlighted icon and orange text and stops being clickable, so
     * tapping the tab already shown does nothing. An unselected tab gets its normal icon, white
     * text and a click handler again. setCompoundDrawables draws with the drawable's own bounds,
     * so the bounds must be set first; this tab uses 44 by 35 pixels.
     */
    private void setCustomerHelpItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable customerHelp = mContext.getResources()
                    .getDrawable(R.drawable.jh_float_customer_help_selected);
            customerHelp.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, customerHelp, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCustomerHelpItem.setClickable(false);
        } else {
            Drawable customerHelp = mContext.getResources()
                    .getDrawable(R.drawable.jh_float_customer_help);
            customerHelp.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, customerHelp, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerHelpItem.setClickable(true);
        }
    }

    /**
     * The feedback tab works the same way as customer help but with a 36 by 36 icon. It drives
     * mCustomerChatItem, whose content is mWorkOrderView.
     */
    private void setFeedBackItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable feedback = mContext.getResources()
                    .getDrawable(R.drawable.jh_float_feedback_selected);
            feedback.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, feedback, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCustomerChatItem.setClickable(false);
        } else {
            Drawable feedback = mContext.getResources().getDrawable(R.drawable.jh_float_feedback);
            feedback.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, feedback, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerChatItem.setClickable(true);
        }
    }

    /**
     * The FAQ tab follows the same pattern, with a 36 by 36 icon.
     */
    private void setFaqItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable faq = mContext.getResources().getDrawable(R.drawable.jh_float_faq_selected);
            faq.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, faq, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mFaqItem.setClickable(false);
        } else {
            Drawable faq = mContext.getResources().getDrawable(R.drawable.jh_float_faq);
            faq.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, faq, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mFaqItem.setClickable(true);
        }
    }

    /**
     * All three tabs are restyled, so only one looks selected. The old child is removed before the
     * new one is added, and the addView override then records the new one as current.
     */
    private void customerHelpSelected() {
        setCustomerHelpItemStatus(true);
        setFeedBackItemStatus(false);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mCustomerView);

    }

    private void feedbackSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(true);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mWorkOrderView);
    }

    private void faqSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(false);
        setFaqItemStatus(true);
        removeView(mCurrentView);
        addView(mFaqView);
    }

    /**
     * Records each child added this way so the next tab switch knows which one to remove. Only
     * this one-argument overload records it; children added through other overloads, such as by
     * inflating the layout, do not change mCurrentView.
     */
    @Override
    public void addView(View child) {
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        // These lookups need the layout inflated in getContentView to be in place already.
        mClose = (ImageView) findViewById(R.id.jh_close);
        mCustomerHelpItem = (TextView) findViewById(R.id.jh_customer_help_item);
        mCustomerChatItem = (TextView) findViewById(R.id.jh_feedback_item);
        mFaqItem = (TextView) findViewById(R.id.jh_faq_item);
    }

    @Override
    public void initListener() {
        // The container is the click listener for the close button and all three tabs, and onClick
        // tells them apart by view id.
        mClose.setOnClickListener(this);
        mCustomerHelpItem.setOnClickListener(this);
        mCustomerChatItem.setOnClickListener(this);
        mFaqItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // initViewList must run first because both later steps read the flags and weights it sets.
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.jh_float_customer_service_center_container, this);

        // 适配刘海屏
        if (CommonUtils.isScreenOrientationLandscape(mContext)
                && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_customer_help_item) {
            customerHelpSelected();
        } else if (id == R.id.jh_feedback_item) {
            feedbackSelected();
        } else if (id == R.id.jh_faq_item) {
            faqSelected();
        }
    }

    @Override
    protected void close() {
        // The base close runs first, and then the listener given to the constructor is told that
        // the panel closed.
        super.close();
        mOnItemMenuCloseListener.onClosed();

    }

    /**
     * The null checks cover calls made before initView has created the children. The FAQ view gets
     * no resume call.
     */
    public void onResume() {
        if (mWorkOrderView != null) {
            mWorkOrderView.onResume();
        }
        if (mCustomerView != null) {
            mCustomerView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWorkOrderView != null) {
            mWorkOrderView.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomerView != null) {
            mCustomerView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
