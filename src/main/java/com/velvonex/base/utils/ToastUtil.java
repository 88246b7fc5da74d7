/*
 * Lazily created singleton that shows toasts from any thread, posting to a main-looper Handler
 * when called off the main thread.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类，可在任意线程调用（如 JS 接口的线程），在主线程显示
 */
public class ToastUtil {

    private static ToastUtil toastUtil;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ToastUtil(Context context) {
        // Keeps only the application context, so the singleton holds no Activity. Later
        // getInstance calls ignore their argument.
        mContext = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (toastUtil == null) {
            toastUtil = new ToastUtil(context);
        }
        return toastUtil;
    }

    public void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        // On the main thread the toast shows at once. Otherwise it is queued and shows after the
        // caller's code has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, duration).show();
                }
            });
        }
    }
}
