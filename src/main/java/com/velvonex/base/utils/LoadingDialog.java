package com.velvonex.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载动画弹窗工具类
 */
public class LoadingDialog {

    /**
     * A single shared dialog. It is built from the first context passed in and reused until a
     * dismiss clears it.
     */
    private static AlertDialog loadingDialog;
    private static AtomicInteger showState = new AtomicInteger(0); // 为了避免快速调用，仅限 showLoadingDialog 的两个快速调用情况，非0 是显示

    private static Timer timer;

    private LoadingDialog() {
    }

    /**
     * 初始化自定义的 AlertDialog
     *
     * @param context 上下文
     */
    private static void initLoadingDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog
                    .Builder(context, ResourceUtils.getStyleId(context, "jh_base_loading_dialog_style"))
                    .create(); // 获取dialog
            loadingDialog.setCancelable(false);// 不可以用"返回键"取消
            loadingDialog.setCanceledOnTouchOutside(false);// 不能触摸取消
            // Created first, so the alert layout it installs is replaced by the loading view and
            // show() does not install it again.
            loadingDialog.create();
            loadingDialog.setContentView(ResourceUtils.getLayoutId(context, "jh_base_webview_loading"));
        }
    }

    /**
     * 显示加载动画
     *
     * @param context 上下文
     */
    public static void showLoadingDialog(Context context) {
        try {
            // Only the transition from 0 to 1 goes on. Repeated calls while a show is pending or
            // visible are ignored until dismiss resets the state.
            if (!showState.compareAndSet(0, 1)) {
                return;
            }
            initLoadingDialog(context);
            Handler handler = new Handler(Looper.getMainLooper());
            // The dialog appears only after 500 ms, and only if the state has not been reset in
            // the meantime, so short loads show nothing.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (loadingDialog != null && !loadingDialog.isShowing()
                                        && showState.get() == 1) {
                                    loadingDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    500);
            cancelProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载动画
     */
    public static void dismissLoadingDialog() {
        try {
            // Resetting the state first also suppresses a delayed show that is still pending.
            showState.compareAndSet(1, 0);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when it never showed, so the next show builds a new dialog with the
            // new context.
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 超过6s 需要自动关闭加载图标
     */
    private static void cancelProgressDialog() {
        // Every show schedules a 6 s auto-dismiss on a new Timer; the earlier show's timer is
        // cancelled so its task cannot close this show. The task dismisses only if the dialog is
        // still showing at that moment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            dismissLoadingDialog();
                        }
                        cancel();
                    }
                },
                6 * 1000);
    }
}
