/*
 * Collects the appearance, layout, timing and menu-item settings for a floating window menu bound
 * to an Activity, then passes itself to FloatWindow.getInstance in build(). Each setter stores one
 * value unchecked and returns the same builder, so calls can be chained. Each getter returns the
 * stored value, except getDefOffsetY, which computes its result from the screen height in
 * portrait. Menu items live in a position-keyed map filled by addMenuItem or replaced wholesale by
 * setMenuItemMap.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * No setter validates its input, so zero, negative or out-of-range values are stored exactly as
 * given.
 */
public class FloatWindowMenuBuilder {

    /**
     * Held for the builder's whole lifetime. getDefOffsetY uses it both for the orientation check
     * and to reach the WindowManager.
     */
    private final Activity mActivity;
    //背景区域半径
    private int mBackgroundRadius = 100;
    //背景色
    private int mBackgroundColor = Color.TRANSPARENT;
    //logo图片区域宽度
    private int mLogoWidth = 50;
    //背景区域到logo中间的距离
    private int marginLogoLeft = 0;
    //logo到背景右侧的距离
    private int marginLogoRight = 0;
    //logo资源id
    private int mLogoRes;
    //菜单项图片大小
    private int mItemIconSize = 20;
    //菜单项文字大小
    private int mItemTextSize = 10;
    //菜单项图片左侧距离背景左侧宽度
    private int mItemMarginLeft = 15;
    //菜单项文字左侧距离背景左侧宽度
    private int mItemMarginRight = 6;
    //菜单项图片上部距离背景上部高度
    private int mItemMarginTop = 6;
    //菜单项文字底部到背景底部的距离
    private int mItemMarginBottom = 1;
    //文字和图片的间距
    private int mTextMarginTop = 1;
    //默认显示位置
    private int mDefPositionShow = 1;
    //默认在y轴上的偏移量
    private int mDefOffsetY = 70;
    //悬浮窗透明度
    private float mViewAlpha = 0.5f;
    //logo旋转
    private boolean mRotateLogo = false;
    //是否将view显示在logo的中心
    private boolean mCenterInLogo = true;
    //悬浮窗渐现渐隐控制秒数
    private int millisInFuture = 6;
    //悬浮窗缩小到能逃逸出屏幕的像素值
    private int mHideLogoSize = 20;
    //显示一次
    private boolean onceShow = false;
    //菜单项目集合
    private Map<Integer, LevelOneFloatMenuItem> menuItemMap = new HashMap<>();

    public FloatWindowMenuBuilder(Activity activity) {
        mActivity = activity;
    }

    /**
     * Positions are HashMap keys, so adding a second item at an existing position replaces the
     * first one. The map keeps no insertion order, so callers needing order must rely on the
     * integer keys.
     */
    public void addMenuItem(int position,LevelOneFloatMenuItem menuItem) {
        menuItemMap.put(position, menuItem);
    }

    public Activity getmActivity() {
        return mActivity;
    }



    public int getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public FloatWindowMenuBuilder setBackgroundRadius(int mBgRadius) {
        this.mBackgroundRadius = mBgRadius;
        return this;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public FloatWindowMenuBuilder setBackgroundColor(int mBgColor) {
        this.mBackgroundColor = mBgColor;
        return this;
    }

    public int getLogoWidth() {
        return mLogoWidth;
    }

    public FloatWindowMenuBuilder setLogoWidth(int mLogoWdith) {
        this.mLogoWidth = mLogoWdith;
        return this;
    }

    public int getLogoRes() {
        return mLogoRes;
    }

    public FloatWindowMenuBuilder setLogoRes(int mLogoRes) {
        this.mLogoRes = mLogoRes;
        return this;
    }

    public int getMarginLogoLeft() {
        return marginLogoLeft;
    }

    public FloatWindowMenuBuilder setMarginLogoLeft(int marginLogoLeft) {
        this.marginLogoLeft = marginLogoLeft;
        return this;
    }

    public int getMarginLogoRight() {
        return marginLogoRight;
    }

    public FloatWindowMenuBuilder setMarginLogoRight(int marginLogoRight) {
        this.marginLogoRight = marginLogoRight;
        return this;
    }

    public int getItemIconSize() {
        return mItemIconSize;
    }

    public FloatWindowMenuBuilder setItemIconSize(int mItemIconSize) {
        this.mItemIconSize = mItemIconSize;
        return this;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public FloatWindowMenuBuilder setItemTextSize(int mItemTextSize) {
        this.mItemTextSize = mItemTextSize;
        return this;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public FloatWindowMenuBuilder setItemMarginLeft(int mItemMarginLeft) {
        this.mItemMarginLeft = mItemMarginLeft;
        return this;
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public FloatWindowMenuBuilder setItemMarginRight(int mItemMarginRight) {
        this.mItemMarginRight = mItemMarginRight;
        return this;
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public FloatWindowMenuBuilder setItemMarginTop(int mItemMarginTop) {
        this.mItemMarginTop = mItemMarginTop;
        return this;
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public FloatWindowMenuBuilder setItemMarginBottom(int mItemMarginBottom) {
        this.mItemMarginBottom = mItemMarginBottom;
        return this;
    }

    public int getTextMarginTop() {
        return mTextMarginTop;
    }

    public FloatWindowMenuBuilder setTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
        return this;
    }

    public int getDefPositionShow() {
        return mDefPositionShow;
    }

    public FloatWindowMenuBuilder setDefPositionShow(int mDefPositionShow) {
        this.mDefPositionShow = mDefPositionShow;
        return this;
    }

    /**
     * In portrait the stored offset is ignored and one sixth of the default display height is
     * returned instead. In landscape, or when getSystemService yields no WindowManager, the value
     * from setDefOffsetY is returned, which is 70 unless changed.
     */
    public int getDefOffsetY() {
        if(!CommonUtils.isScreenOrientationLandscape(mActivity)){
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                int screenHeight = wm.getDefaultDisplay().getHeight();
                // Integer division truncates: a 1920-pixel display gives 320, and a 1000-pixel
                // display gives 166.
                return screenHeight/6;
            }
        }
        return mDefOffsetY;
    }

    /**
     * Only takes effect in landscape or when no WindowManager is available, because portrait
     * always uses the computed screen fraction.
     */
    public FloatWindowMenuBuilder setDefOffsetY(int mDefOffsetY) {
        this.mDefOffsetY = mDefOffsetY;
        return this;
    }

    public float getViewAlpha() {
        return mViewAlpha;
    }

    /**
     * Not clamped, so values outside 0 to 1 are passed on unchanged.
     */
    public FloatWindowMenuBuilder setViewAlpha(float mViewAlpha) {
        this.mViewAlpha = mViewAlpha;
        return this;
    }

    public boolean isRotateLogo() {
        return mRotateLogo;
    }

    public FloatWindowMenuBuilder setRotateLogo(boolean mRotateLogo) {
        this.mRotateLogo = mRotateLogo;
        return this;
    }

    public boolean isCenterInLogo() {
        return mCenterInLogo;
    }

    public FloatWindowMenuBuilder setCenterInLogo(boolean mCenterInLogo) {
        this.mCenterInLogo = mCenterInLogo;
        return this;
    }

    public int getMillisInFuture() {
        return millisInFuture;
    }

    /**
     * Stored as given. The default is 6.
     */
    public FloatWindowMenuBuilder setMillisInFuture(int millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public int getHideLogoSize() {
        return mHideLogoSize;
    }

    public FloatWindowMenuBuilder setHideLogoSize(int mHideLogoSize) {
        this.mHideLogoSize = mHideLogoSize;
        return this;
    }

    public boolean isOnceShow() {
        return onceShow;
    }

    /**
     * Only stores the flag. Whatever reads isOnceShow decides what showing once means.
     */
    public FloatWindowMenuBuilder setOnceShow(boolean onceShow) {
        this.onceShow = onceShow;
        return this;
    }

    /**
     * Returns the live map rather than a copy, so edits through it change the items this builder
     * holds.
     */
    public Map<Integer, LevelOneFloatMenuItem> getMenuItemMap() {
        return menuItemMap;
    }

    /**
     * Replaces the whole map, discarding items already added through addMenuItem. Later
     * addMenuItem calls write into the map passed here, and passing null makes them throw.
     */
    public FloatWindowMenuBuilder setMenuItemMap(Map<Integer, LevelOneFloatMenuItem> menuItemMap) {
        this.menuItemMap = menuItemMap;
        return this;
    }

    /**
     * Hands this same builder object to FloatWindow.getInstance and returns whatever that method
     * gives back.
     */
    public FloatWindow build() {
        return FloatWindow.getInstance(this);
    }

}
