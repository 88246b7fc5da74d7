/*
 * Hands payment off to external apps. wechatPay checks that the app package is installed, closes
 * the pay dialog, tells the listener the order id and fires a VIEW intent for the URL. aliPay
 * tells the listener and fires the intent first, then closes the dialog only if its app is
 * installed. Either path records a failed pay-result event and shows a long toast when it fails.
 * Both read the listener and dialog from the PayPlugin singleton, so pay() must have stored them.
 */
package com.velvonex.plugin.pay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.webview.PayJsImpl;

public class PayUtil {
    /**
     * Created lazily on the first getInstance() call.
     */
    static PayUtil payUtil;

    private PayUtil() {
    }

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    public void wechatPay(Context context, String url, String orderId) {
        Log.s("wechatPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp(context, "com.tencent.mm")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
                // The listener is told before the app opens. Its getter is used without a null
                // check, so pay() must have stored a listener.
                PayPlugin.getInstance().getOrderListener().onPay(orderId);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                wechatPayFailEvent(context, orderId, NO_INSTALL_WECHAT_TIPS);
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            wechatPayFailEvent(context, orderId, NO_INSTALL_WECHAT_TIPS);
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
        } catch (Exception e) {
            e.printStackTrace();
            String wechatAnomalyTips = "微信支付异常，请使用支付宝支付";
            wechatPayFailEvent(context, orderId, wechatAnomalyTips);
            ToastUtil.getInstance(context).showLongToast(wechatAnomalyTips);
        }
    }

    private void wechatPayFailEvent(Context context, String orderId, String errorMsg) {
        // Zero is the result code that both failure events in this class pass.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcPayResult(0, orderId, errorMsg));
    }

    private static final String NO_INSTALL_WECHAT_TIPS = "请先安装微信客户端";

    public void aliPay(Context context, String url) {
        Log.s("aliPay url is " + url);
        try {
            // The order id is the static value that the latest PayJsImpl.notifyPayResult stored,
            // not a parameter.
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // When the app is missing, the dialog stays open so the user can pick another method.
            if (CommonUtils.isInstalledApp(context, "com.eg.android.AlipayGphone")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                aliPayFailEvent(context);
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            aliPayFailEvent(context);
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
        }

    }

    private void aliPayFailEvent(Context context) {
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.xcPayResult(0, PayJsImpl.getVelvonexOrderId(), NO_INSTALL_ALIPAY_TIPS));
    }

    private static final String NO_INSTALL_ALIPAY_TIPS = "未安装支付宝,请下载安装";
}
