/*
 * Sizes full-screen float menu panels that sit at the screen's start edge in landscape or at its
 * bottom edge in portrait. The static method gives the panel's own size inside a FrameLayout
 * parent. It adds a close-button strip, a navigation strip and, in landscape, the notch height to
 * the screen-height or screen-width value. The instance method gives a child content area the same
 * screen measure, offset past the navigation strip and notch. Subclasses lay out their pages with
 * the instance params and call close to detach themselves.
 */
package com.velvonex.plugin.floatmenu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;

public abstract class BaseContainerLayout extends BaseRelativeLayout {

    /**
     * Strip sizes in dp, converted to pixels by DensityUtil.dip2px before use.
     */
    private static final int NAVIGATION_BAR_HEIGHT = 54;
    private static final int CLOSE_BUTTON_HEIGHT = 40;

    protected BaseContainerLayout(Context context) {
        super(context);
    }

    /**
     * Landscape example at a density of 3: the 40 dp close strip is 120 px and the 54 dp
     * navigation strip is 162 px. With a screen-height value of 1080 and a notch of 80, the panel
     * is 120+1080+162+80 = 1442 px wide, full height, and pinned to the start edge. In portrait no
     * notch term is added, and the panel is full width and pinned to the bottom.
     */
    public static FrameLayout.LayoutParams getContainerLayoutParams(Context context) {
        FrameLayout.LayoutParams params;
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            int width = DensityUtil.dip2px(context, CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight(context)
                    + DensityUtil.dip2px(context, NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(context);
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START;
        } else {
            int height = DensityUtil.dip2px(context, CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenWidth(context)
                    + DensityUtil.dip2px(context, NAVIGATION_BAR_HEIGHT);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
        }
        return params;
    }

    /**
     * Content area for a page inside the panel, sized by the same screen value as above. It is
     * shifted past the navigation strip, plus the notch in landscape, so the close strip's room is
     * left on the far side. It reads mContext, so it is only usable after construction.
     */
    public LayoutParams getFillViewLayoutParams() {
        LayoutParams params;
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            params = new LayoutParams(DensityUtil.getScreenHeight(mContext), LayoutParams.MATCH_PARENT);
            params.leftMargin = DensityUtil.dip2px(mContext, NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(mContext);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(mContext));
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtil.dip2px(mContext, NAVIGATION_BAR_HEIGHT);
        }
        return params;
    }


    /**
     * Assumes the panel is attached, since getParent is cast and used without a null check.
     */
    protected void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
