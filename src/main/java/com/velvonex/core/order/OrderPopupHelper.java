/*
 * Keeps a five-minute window, opened by addOrder, during which the first order query that finds
 * paid orders requests the after-payment pop layer. The atomic state is true while the window is
 * open. start sets it and posts a delayed stop on the main looper, and showPopup clears it
 * atomically, so a window yields at most one popup. stop removes the pending callback and clears
 * the window; OrderAction.stopPolling calls it as well.
 */
package com.velvonex.core.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrderPopupHelper {
    /**
     * Milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final int TIME = 5 * 60 * 1000;//5分钟时间

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile OrderPopupHelper mOrderPopupHelper = null;

    private final AtomicBoolean state = new AtomicBoolean(false);

    private Handler handler = null;
    private Runnable runnable = null;

    private OrderPopupHelper() {

    }

    public static OrderPopupHelper getInstance() {
        if (mOrderPopupHelper == null) {
            synchronized (OrderPopupHelper.class) {
                if (mOrderPopupHelper == null) {
                    mOrderPopupHelper = new OrderPopupHelper();
                }
            }
        }
        return mOrderPopupHelper;
    }

    public void addOrder() {
        Log.d("addOrder by order");
        start();
    }

    public void showPopup(Context context, List<String> paidOrderIds) {
        if (paidOrderIds == null || paidOrderIds.size() == 0) {
            return;
        }
        Log.d("will show popup by order");
        // Only the first caller while a window is open gets true here; later calls return without
        // showing anything.
        if (state.compareAndSet(true, false)) {
            show(context, paidOrderIds);
            stop();
        }
    }

    public void stop() {
        try {
            // Clears the pending timeout so it cannot fire later. If no window was started,
            // handler is null and the exception is caught and printed, and the finally block still
            // resets the state.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            state.compareAndSet(true, false);
            handler = null;
            runnable = null;
        }
    }

    private void start() {
        // While a window is open this does nothing, so repeated addOrder calls do not extend the
        // five minutes.
        if (state.compareAndSet(false, true)) {
            if (handler != null) {
                return;
            }
            handler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            };
            // When the delay ends, the window closes through stop, so the next addOrder starts a
            // new window with its own timer.
            handler.postDelayed(runnable, TIME);
        }
    }

    private void show(Context context, List<String> paidOrderIds) {
        Log.d("show popup by order");
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        Map<String, List<String>> map = new HashMap<>();
        // Stays empty if serialization throws. For ids [A, B], the JSON is {"numbers":["A","B"]}.
        String extend = "";
        try {
            map.put("numbers", paidOrderIds);
            extend = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestPopLayerHelper.request(context, PopLayerType.PAY_AFTER, extend);
    }
}
