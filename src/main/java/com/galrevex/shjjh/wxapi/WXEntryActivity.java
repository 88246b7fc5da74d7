package com.galrevex.shjjh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.utils.WeChatUtil;

/**
 * WeChat calls back into {applicationId}.wxapi.WXEntryActivity. The result of a subscribe-message
 * request (WeChatUtil.callSubscribeMessage) is handed to WeChatUtil, which reports it to the
 * server; the screen has no view and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPI wxApi = WeChatUtil.getInstance().getWxApi();
        // Without an initialised WeChat SDK there is nothing to hand the result to.
        if (wxApi == null || !wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            Log.s("微信订阅消息回调: action=" + resp.action + ", openId=" + resp.openId + ", reserved=" + resp.reserved);
            // "confirm" is the user's consent; "cancel" leaves nothing to report.
            if ("confirm".equals(resp.action)) {
                WeChatUtil.getInstance().sendWeChatAuthResult(resp.openId, resp.reserved);
            }
        }
        finish();
    }
}
