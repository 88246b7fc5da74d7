/*
 * Builds a horizontal floating-menu bar made of a logo image and a row of menu items, each item
 * being a vertical stack with an icon over a label. Builder.create copies settings from a
 * FloatWindowMenuBuilder into the view's fields and then calls updateView. updateView attaches the
 * logo and builds one item layout per entry of the item map, keyed by item id, but does not attach
 * those layouts. showLogoLeft or showLogoRight must be called next to put the menu row before or
 * after the logo and to set the matching background drawable. A click on an item reports its id
 * through OnItemClickListener.onItemClick, while a click on the logo calls dismiss.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.sdk.mkt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的FloatView
 */
public class FloatWindowView extends LinearLayout {
    /**
     * 背景颜色
     */
    private int mBackgroundColor;
    /**
     * 背景圆角
     */
    private int mBackgroundRadius;
    /**
     * logo的图片资源
     */
    private int mLogoRes;
    /**
     *  logo的大小
     */
    private int mLogoWidth;
    /**
     * logo图距离菜单左侧的Margin
     */
    private int mMarginLogoLeft;
    /**
     * logo图距离菜单右侧的Margin
     */
    private int mMarginLogoRight;
    /**
     * 自定义的菜单项
     */
    private Map<Integer, LevelOneFloatMenuItem> mMenuItemMap = new HashMap<>();
    /**
     * Item列表，通过item的id来索引item布局
     */
    private final Map<Integer, LinearLayout> mLinearLayoutMap = new HashMap<>();
    /**
     * item的图片的大小
     */
    private int mItemIconSize;
    /**
     * item 文本的字体大小
     */
    private int mItemTextSize;
    /**
     * 每个item的左边距
     */
    private int mItemMarginLeft;
    /**
     * 每个item的上边距
     */
    private int mItemMarginTop;
    /**
     * 每个item的右边距
     */
    private int mItemMarginRight;
    /**
     * 每个item的下边距
     */
    private int mItemMarginBottom;
    /**
     * item 文本字体到顶部的距离
     */
    private int mTextMarginTop;
    /**
     * 菜单布局
     */
    private LinearLayout mLlMenuLayout;
    /**
     * Logo布局
     */
    private ImageView mIvLogo;
    /**
     * 布局参数
     */
    private LinearLayout.LayoutParams mMenuLayoutParams;

    /**
     * Shared by the logo click, which calls dismiss, and by every item click, which calls
     * onItemClick; it may be null, and each click checks for that before calling it.
     */
    private OnItemClickListener mOnItemClickListener;

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs on every constructor path, so mIvLogo, mLlMenuLayout and mMenuLayoutParams
        // exist before any setter, updateView or show call uses them.
        initView();
    }

    /**
     * 首先初始化各个变量，并设置状态
     */
    private void initView() {
        // One params object is reused by both show methods, so the margins set by the latest show
        // call replace the earlier ones on the same instance.
        mMenuLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(layoutParams);
        mIvLogo = new ImageView(getContext());
        mLlMenuLayout = new LinearLayout(getContext());
        mLlMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLlMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The logo is the close control: it calls dismiss rather than onItemClick, so it never
        // reports an item id.
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.dismiss();
                }
            }
        });
    }

    /**
     * 更新菜单布局
     */
    public void updateView() {
        // The logo is square, with both width and height taken from mLogoWidth after passing
        // through DensityUtil.dip2px.
        LinearLayout.LayoutParams logoLayParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), mLogoWidth), DensityUtil.dip2px(getContext(), mLogoWidth));
        mIvLogo.setLayoutParams(logoLayParams);
        mIvLogo.setBackgroundResource(mLogoRes);
        // Expects the logo to be detached, as it is after construction or clearViews, because a
        // view that already has a parent cannot be added again.
        addView(mIvLogo);
        initMenuItems();
    }
    /**
     * 初始化文本项
     */
    private void initMenuItems() {
        // Builds one item layout per map entry and stores it under the same id; the layouts stay
        // unattached until updateItemView puts them into the menu row.
        for (final int key : mMenuItemMap.keySet()) {
            LinearLayout menuItemLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(DensityUtil.dip2px(getContext(), mItemMarginLeft),
                    DensityUtil.dip2px(getContext(), mItemMarginTop),
                    DensityUtil.dip2px(getContext(), mItemMarginRight),
                    DensityUtil.dip2px(getContext(), mItemMarginBottom)
            );
            menuItemLayout.setGravity(Gravity.CENTER);
            menuItemLayout.setOrientation(LinearLayout.VERTICAL);
            menuItemLayout.setLayoutParams(itemLayoutParams);
            // The icon is added before the label, so it is child 0 of the item layout, which
            // updateItemLogo relies on.
            ImageView itemImg = new ImageView(getContext());
            LinearLayout.LayoutParams itemImgParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), mItemIconSize),
                    DensityUtil.dip2px(getContext(), mItemIconSize));
            itemImg.setBackgroundResource(mMenuItemMap.get(key).getIconResId());
            itemImgParams.gravity = Gravity.CENTER_HORIZONTAL;
            itemImg.setLayoutParams(itemImgParams);
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams itemTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemTextParams.setMargins(0, DensityUtil.dip2px(getContext(), mTextMarginTop), 0, 0);
            itemTextParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setText(mMenuItemMap.get(key).getMenuName());
            // TextView.setTextSize with a single argument reads the value in scaled pixels (sp);
            // the label colour is fixed to opaque white.
            textView.setTextSize(mItemTextSize);
            textView.setTextColor(0xffffffff);
            textView.setLayoutParams(itemTextParams);
            menuItemLayout.addView(itemImg);
            menuItemLayout.addView(textView);
            // key is captured per iteration, so each layout reports its own map id when clicked.
            menuItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(key);
                    }
                }
            });
            mLinearLayoutMap.put(key, menuItemLayout);
        }
    }

    /**
     * 菜单显示在logo的左侧
     */
    public void showLogoLeft() {
        Log.d("JHLOG", "showLogoLeft");
        setBackground(getResources().getDrawable(R.drawable.jh_float_background_right));
        updateItemView(false);
        // The margins mirror showLogoRight and add 20 raw pixels after conversion; for example,
        // with left 5 and right 10 this gives start = px(10)+20 and end = px(5)+20, whereas
        // showLogoRight gives start = px(5) and end = px(10).
        mMenuLayoutParams.setMarginStart(DensityUtil.dip2px(getContext(), mMarginLogoRight) + 20);
        mMenuLayoutParams.setMarginEnd(DensityUtil.dip2px(getContext(), mMarginLogoLeft) + 20);
        mLlMenuLayout.setLayoutParams(mMenuLayoutParams);
    }

    /**
     * 菜单显示在logo的右侧
     */
    public void showLogoRight() {
        Log.d("JHLOG", "showLogoRight");
        setBackground(getResources().getDrawable(R.drawable.jh_float_background_left));
        updateItemView(true);
        mMenuLayoutParams.setMarginStart(DensityUtil.dip2px(getContext(), mMarginLogoLeft));
        mMenuLayoutParams.setMarginEnd(DensityUtil.dip2px(getContext(), mMarginLogoRight));
        mLlMenuLayout.setLayoutParams(mMenuLayoutParams);
    }

    /**
     * 重新填充文本项，并把菜单布局放到logo的前面或后面
     * @param isShowLeft true：菜单在logo之后，false：菜单在logo之前
     */
    private void updateItemView(boolean isShowLeft) {
        // Detaching the item layouts and the menu row first lets them be added again, since each
        // view can have only one parent at a time.
        mLlMenuLayout.removeAllViews();
        removeView(mLlMenuLayout);
        // The items are added in the HashMap's iteration order of ids, not in the order the menu
        // map was filled.
        for (int key : mLinearLayoutMap.keySet()) {
            mLlMenuLayout.addView(mLinearLayoutMap.get(key));
        }
        // true appends the row after the logo; false inserts it at index 0, before the logo.
        if (isShowLeft) {
            addView(mLlMenuLayout);
        } else {
            addView(mLlMenuLayout, 0);
        }
    }

    /**
     * 更新Logo布局
     */
    public void updateLogo(int logo) {
        // The logo is re-added at its former index, so it stays on the side of the menu chosen
        // before; a logo that was not attached is added as the last child.
        setLogoRes(logo);
        int index = indexOfChild(mIvLogo);
        removeView(mIvLogo);
        // Sizes the logo the same way updateView does, so a changed mLogoWidth also takes effect
        // here.
        LinearLayout.LayoutParams logoLayParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), mLogoWidth), DensityUtil.dip2px(getContext(), mLogoWidth));
        mIvLogo.setLayoutParams(logoLayParams);
        mIvLogo.setBackgroundResource(mLogoRes);
        addView(mIvLogo, index);
    }

    public void updateItemLogo(int menuItemsId, int logo) {
        // menuItemsId must be a key built by initMenuItems; otherwise get returns null. Child 0 is
        // the icon ImageView.
        LinearLayout linearLayout = mLinearLayoutMap.get(menuItemsId);
        linearLayout.getChildAt(0).setBackgroundResource(logo);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Empties both layouts and the id-to-layout map but keeps mMenuItemMap, so a later updateView
     * can rebuild the logo and the items from the same data.
     */
    public void clearViews() {
        mLlMenuLayout.removeAllViews();
        mLinearLayoutMap.clear();
        removeAllViews();
    }

    public void setmMenuItemMap(Map<Integer, LevelOneFloatMenuItem> mMenuItemMap) {
        this.mMenuItemMap = mMenuItemMap;
    }

    public void setBackgroundRadius(int mBackgroundRadius) {
        this.mBackgroundRadius = mBackgroundRadius;
    }

    @Override
    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setLogoWidth(int mLogoWidth) {
        this.mLogoWidth = mLogoWidth;
    }

    public void setLogoRes(int mLogoRes) {
        this.mLogoRes = mLogoRes;
    }

    public void setmMarginLogoLeft(int mMarginLogoLeft) {
        this.mMarginLogoLeft = mMarginLogoLeft;
    }

    public void setmMarginLogoRight(int mMarginLogoRight) {
        this.mMarginLogoRight = mMarginLogoRight;
    }

    public void setItemIconSize(int mItemIconSize) {
        this.mItemIconSize = mItemIconSize;
    }

    public void setItemTextSize(int mItemTextSize) {
        this.mItemTextSize = mItemTextSize;
    }

    public void setItemMarginLeft(int mItemMarginLeft) {
        this.mItemMarginLeft = mItemMarginLeft;
    }

    public void setItemMarginRight(int mItemMarginRight) {
        this.mItemMarginRight = mItemMarginRight;
    }

    public void setItemMarginTop(int mItemMarginTop) {
        this.mItemMarginTop = mItemMarginTop;
    }

    public void setItemMarginBottom(int mItemMarginBottom) {
        this.mItemMarginBottom = mItemMarginBottom;
    }

    public void setmTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
    }

    /**
     * 悬浮球点击事件处理
     */
    public interface OnItemClickListener {
        /**
         * 点击了某一项
         * @param menuItemId 项的id
         */
        void onItemClick(int menuItemId);

        /**
         * 隐藏悬浮球
         */
        void dismiss();
    }

    final static class Builder {

        private FloatWindowMenuBuilder mFloatMenuBuilder;
        private OnItemClickListener mOnItemClickListener;

        Builder setBuilder(FloatWindowMenuBuilder builder) {
            this.mFloatMenuBuilder = builder;
            return this;
        }

        Builder setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
            return this;
        }

        /**
         * Every setting is copied before updateView runs, because updateView reads the logo size,
         * the resource and the item map; the caller still has to call a show method to attach the
         * menu row.
         */
        FloatWindowView create() {
            FloatWindowView floatMenuView = new FloatWindowView(mFloatMenuBuilder.getmActivity());
            floatMenuView.setBackgroundRadius(mFloatMenuBuilder.getBackgroundRadius());
            floatMenuView.setBackgroundColor(mFloatMenuBuilder.getBackgroundColor());
            floatMenuView.setLogoWidth(mFloatMenuBuilder.getLogoWidth());
            floatMenuView.setLogoRes(mFloatMenuBuilder.getLogoRes());
            floatMenuView.setmMenuItemMap(mFloatMenuBuilder.getMenuItemMap());
            floatMenuView.setmOnItemClickListener(mOnItemClickListener);
            floatMenuView.setmMarginLogoLeft(mFloatMenuBuilder.getMarginLogoLeft());
            floatMenuView.setmMarginLogoRight(mFloatMenuBuilder.getMarginLogoRight());
            floatMenuView.setItemIconSize(mFloatMenuBuilder.getItemIconSize());
            floatMenuView.setItemTextSize(mFloatMenuBuilder.getItemTextSize());
            floatMenuView.setItemMarginLeft(mFloatMenuBuilder.getItemMarginLeft());
            floatMenuView.setItemMarginRight(mFloatMenuBuilder.getItemMarginRight());
            floatMenuView.setItemMarginTop(mFloatMenuBuilder.getItemMarginTop());
            floatMenuView.setItemMarginBottom(mFloatMenuBuilder.getItemMarginBottom());
            floatMenuView.setmTextMarginTop(mFloatMenuBuilder.getTextMarginTop());
            floatMenuView.updateView();
            return floatMenuView;
        }
    }
}
