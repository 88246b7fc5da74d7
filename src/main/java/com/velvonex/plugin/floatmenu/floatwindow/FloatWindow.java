/*
 * Manages a draggable logo and its expanded menu. Both are added to the host activity's decor view
 * at construction and stay hidden until showFloat is called. The logo and the menu share one
 * gravity and top margin, set by dockToEdge, so the menu opens on the same side and at the same
 * height where the logo rests. Tapping the logo swaps it for the menu, and an item click or
 * dismiss swaps back and restarts the idle timer. The flags isHide, isShowMenu and isRight hold
 * the state, and destroyFloat detaches both views and clears the singleton.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;

/**
 * 悬浮窗：收起时只显示悬浮球（logo），点击后展开为 FloatWindowView（logo + 菜单项）。
 * 两个view都加在游戏Activity的DecorView上，不需要悬浮窗权限。
 * 悬浮球可拖动，松手后吸附到左边或右边，闲置一段时间后半透明并缩进屏幕边缘。
 */
public class FloatWindow implements FloatWindowView.OnItemClickListener {

    /**
     * 默认显示位置：1 屏幕左侧，2 屏幕右侧
     */
    private static final int POSITION_LEFT = 1;

    /**
     * Only destroyFloat clears this, and until then getInstance ignores any builder passed to it.
     */
    private static FloatWindow mInstance;

    private final FloatWindowMenuBuilder mBuilder;
    private final Activity mActivity;
    // 收起状态的悬浮球
    private final ImageView mLogoView;
    // 展开状态的菜单
    private final FloatWindowView mFloatWindowView;
    private final FrameLayout.LayoutParams mLogoParams;
    private final FrameLayout.LayoutParams mMenuParams;

    private OnMenuClickListener mOnMenuClickListener;
    private CountDownTimer mHideTimer;

    // 是否吸附在右侧
    private boolean isRight;
    /**
     * Starts true, so nothing is shown until showFloat runs, even though both views are already
     * attached.
     */
    private boolean isHide = true;
    /**
     * True while the expanded menu is visible, and the idle timer then leaves the logo alone.
     */
    private boolean isShowMenu;

    /**
     * A re-login builds a new manager and builder; destroyFloat clears the instance so that the
     * next build starts a new window.
     */
    public static FloatWindow getInstance(FloatWindowMenuBuilder builder) {
        // A builder passed while an instance exists is ignored, even if it names a different
        // activity.
        if (mInstance == null) {
            mInstance = new FloatWindow(builder);
        }
        return mInstance;
    }

    private FloatWindow(FloatWindowMenuBuilder builder) {
        mBuilder = builder;
        mActivity = builder.getmActivity();
        // Any value other than POSITION_LEFT, such as 2 or 0, docks the logo on the right.
        isRight = builder.getDefPositionShow() != POSITION_LEFT;

        mFloatWindowView = new FloatWindowView.Builder()
                .setBuilder(builder)
                .setmOnItemClickListener(this)
                .create();

        // The logo width is given in dp and is used for both width and height, so the logo is
        // square.
        int logoSize = DensityUtil.dip2px(mActivity, builder.getLogoWidth());
        mLogoView = new ImageView(mActivity);
        mLogoView.setBackgroundResource(builder.getLogoRes());
        mLogoParams = new FrameLayout.LayoutParams(logoSize, logoSize);
        mMenuParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Docking happens before the views are attached, so their first layout already uses this
        // side and offset.
        dockToEdge(builder.getDefOffsetY());

        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        // The touch listener consumes the events it handles, so a click reaches showMenu only
        // through performClick on an ACTION_UP that followed no drag.
        mLogoView.setOnTouchListener(new LogoTouchListener());

        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mLogoView.setVisibility(View.GONE);
        mFloatWindowView.setVisibility(View.GONE);
        decorView.addView(mLogoView, mLogoParams);
        // The menu is added after the logo, so it draws above the logo.
        decorView.addView(mFloatWindowView, mMenuParams);
    }

    /**
     * 吸附到当前一侧，y为距离顶部的像素
     */
    private void dockToEdge(int y) {
        // The shared gravity keeps the menu on the logo's edge and height. leftMargin is reset
        // here because dragging positions the logo with a left margin.
        int gravity = Gravity.TOP | (isRight ? Gravity.RIGHT : Gravity.LEFT);
        mLogoParams.gravity = gravity;
        mLogoParams.leftMargin = 0;
        mLogoParams.topMargin = y;
        mMenuParams.gravity = gravity;
        mMenuParams.topMargin = y;
        mLogoView.setLayoutParams(mLogoParams);
        mFloatWindowView.setLayoutParams(mMenuParams);
    }

    public void setLogoBackground(int resId) {
        mLogoView.setBackgroundResource(resId);
        // Keeps the collapsed logo and the menu's own logo showing the same resource.
        mFloatWindowView.updateLogo(resId);
    }

    public void setItemBackground(int position, int resId) {
        mFloatWindowView.updateItemLogo(position, resId);
    }

    /**
     * 显示收起状态的悬浮球
     */
    public void showFloat() {
        // This is set before hideMenu because, with a zero idle time, CountDownTimer calls
        // onFinish inside start, and it would otherwise still see isHide as true and skip the
        // fade.
        isHide = false;
        hideMenu();
    }

    public void hideFloat() {
        isHide = true;
        isShowMenu = false;
        // Cancelling stops a pending fade, and onFinish also checks isHide in case one is already
        // running.
        cancelHideTimer();
        mLogoView.setVisibility(View.GONE);
        mFloatWindowView.setVisibility(View.GONE);
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * 展开菜单：吸附在右侧时菜单显示在logo左侧，反之在右侧
     */
    private void showMenu() {
        // An open menu must not be faded by a timer that was started earlier.
        cancelHideTimer();
        isShowMenu = true;
        if (isRight) {
            mFloatWindowView.showLogoLeft();
        } else {
            mFloatWindowView.showLogoRight();
        }
        mLogoView.setVisibility(View.GONE);
        mFloatWindowView.setVisibility(View.VISIBLE);
        // The listener is notified only after the menu is visible.
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onShowMenu();
        }
    }

    /**
     * 收起菜单，显示悬浮球
     */
    private void hideMenu() {
        isShowMenu = false;
        mFloatWindowView.setVisibility(View.GONE);
        // Undoes any fade and edge shift the timer applied, so the logo comes back fully visible
        // at its docked spot.
        mLogoView.setAlpha(1f);
        mLogoView.setTranslationX(0);
        mLogoView.setVisibility(View.VISIBLE);
        startHideTimer();
    }

    /**
     * 悬浮球闲置 millisInFuture 秒后变为半透明，并缩进屏幕边缘 mHideLogoSize 像素
     */
    private void startHideTimer() {
        cancelHideTimer();
        // getMillisInFuture is in seconds, so a value of 5 gives a 5000 ms countdown. The
        // one-second ticks do nothing.
        mHideTimer = new CountDownTimer(mBuilder.getMillisInFuture() * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The state may have changed during the countdown, and a hidden window or an open
                // menu must not be faded.
                if (isHide || isShowMenu) {
                    return;
                }
                mLogoView.setAlpha(mBuilder.getViewAlpha());
                // A positive translation moves right, so a right-docked logo slides past the right
                // edge and a left-docked one past the left edge by the same amount.
                mLogoView.setTranslationX(isRight ? mBuilder.getHideLogoSize() : -mBuilder.getHideLogoSize());
            }
        };
        mHideTimer.start();
    }

    private void cancelHideTimer() {
        if (mHideTimer != null) {
            mHideTimer.cancel();
            // Set to null so that a second cancel does nothing.
            mHideTimer = null;
        }
    }

    public void destroyFloat() {
        Log.d("FloatWindow destroyFloat");
        cancelHideTimer();
        // The parent checks let destroyFloat run more than once without throwing.
        if (mLogoView.getParent() != null) {
            ((ViewGroup) mLogoView.getParent()).removeView(mLogoView);
        }
        if (mFloatWindowView.getParent() != null) {
            ((ViewGroup) mFloatWindowView.getParent()).removeView(mFloatWindowView);
        }
        mFloatWindowView.setmOnItemClickListener(null);
        mOnMenuClickListener = null;
        // Clearing the singleton makes the next getInstance build a new window for its builder's
        // activity.
        mInstance = null;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    public OnMenuClickListener getOnMenuClickListener() {
        return mOnMenuClickListener;
    }

    /**
     * 点击了菜单项：先收起菜单再通知外部
     */
    @Override
    public void onItemClick(int menuItemId) {
        // Collapses before notifying, so a listener that calls hideFloat still ends with
        // everything hidden rather than the logo shown again.
        hideMenu();
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onItemClick(menuItemId);
        }
    }

    /**
     * 点击了展开菜单里的logo
     */
    @Override
    public void dismiss() {
        // Tapping the logo inside the menu collapses it without notifying the menu listener.
        hideMenu();
    }

    /**
     * 拖动悬浮球；移动距离小于touchSlop视为点击
     */
    private class LogoTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the press, used to measure how far the finger has moved.
         */
        private float mDownX;
        private float mDownY;
        /**
         * Stays false until movement passes touch slop on either axis, and on release it decides
         * between a drag and a tap.
         */
        private boolean isDrag;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // A detached logo has no frame to drag in, so returning false lets the view handle the
            // event itself.
            if (parent == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    isDrag = false;
                    // Stops the fade timer and undoes any fade or edge shift, so the logo is fully
                    // visible while it is touched.
                    cancelHideTimer();
                    v.setAlpha(1f);
                    v.setTranslationX(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int touchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                    // If both axes are under slop, this may still be a tap. Once isDrag is set,
                    // even small moves keep dragging.
                    if (!isDrag && Math.abs(event.getRawX() - mDownX) < touchSlop
                            && Math.abs(event.getRawY() - mDownY) < touchSlop) {
                        break;
                    }
                    isDrag = true;
                    int[] location = new int[2];
                    parent.getLocationOnScreen(location);
                    // Converts raw coordinates to ones relative to the parent and centres the logo
                    // on the finger. With the parent at screen x 0, a raw x of 500 and a 100 px
                    // logo, x becomes 450.
                    int x = (int) event.getRawX() - location[0] - v.getWidth() / 2;
                    int y = (int) event.getRawY() - location[1] - v.getHeight() / 2;
                    // The clamp keeps the logo fully inside the parent. For example, with a 1080
                    // px parent and a 100 px logo, x stays within 0 to 980.
                    x = Math.max(0, Math.min(x, parent.getWidth() - v.getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - v.getHeight()));
                    // While dragging, the logo is anchored top-left by its margins, whichever side
                    // it was docked to.
                    mLogoParams.gravity = Gravity.TOP | Gravity.LEFT;
                    mLogoParams.leftMargin = x;
                    mLogoParams.topMargin = y;
                    v.setLayoutParams(mLogoParams);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDrag) {
                        // 松手后吸附到离得近的一边
                        isRight = mLogoParams.leftMargin + v.getWidth() / 2 > parent.getWidth() / 2;
                        // dockToEdge resets leftMargin to 0 and also moves the menu to the new top
                        // margin.
                        dockToEdge(mLogoParams.topMargin);
                        startHideTimer();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // A tap without a drag becomes a click, which runs showMenu through the
                        // click listener.
                        v.performClick();
                    } else {
                        // For a cancelled tap, the timer stopped on ACTION_DOWN is restarted so
                        // the logo can fade again.
                        startHideTimer();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the gesture here, so the later moves and the release
            // arrive at this listener.
            return true;
        }
    }

    /**
     * 悬浮窗菜单点击事件
     */
    public interface OnMenuClickListener {
        /**
         * @param position 菜单项位置，即 FloatWindowMenuBuilder.addMenuItem 的 position
         */
        void onItemClick(int position);

        void onShowMenu();
    }
}
