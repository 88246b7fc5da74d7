/*
 * Wraps the WeChat OpenSDK for one-time subscribe-message authorisation. initWeChatSDK reads app
 * id, template id and scene from a WeixinParamInfo stored in SharedPreferences, creates and
 * registers the IWXAPI, and re-registers it on WeChat's refresh broadcast. callSubscribeMessage
 * then opens the authorisation page, and sendWeChatAuthResult forwards the returned openid and
 * random value with the latest login user's access token. All state lives in the singleton, so
 * initWeChatSDK must run before the other two calls.
 */
package com.velvonex.plugin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 功能描述：微信sdk的封装 {@link WeChatUtil}
 */
public class WeChatUtil {

    public final static int ONCE_SUBSCRIBE = 1;//单次订阅

    private IWXAPI mWxApi;
    private static WeChatUtil weChatUtil;

    private String mWeixinTemplateTd;//订阅消息模板id
    private String mWeixinSubscribeMessageScene;//订阅消息场景

    private Context mContext;//用于唤起微信subscribeMessage时填充reserved数据

    private WeChatUtil() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static WeChatUtil getInstance() {
        if (weChatUtil == null) {
            weChatUtil = new WeChatUtil();
        }
        return weChatUtil;
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    /**
     * 初始化微信sdk
     */
    public void initWeChatSDK(final Context context) {
        // Saved before the checks below, so sendWeChatAuthResult can still run when initialisation
        // then fails.
        mContext = context;

        ConfigInfo.WeixinParamInfo weixinParamInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.WeixinParamInfo.class);
        if (null == weixinParamInfo) {
            Log.e("微信SDK初始化失败: WeixinParamInfo = null");
            return;
        }
        String weixinAppId = weixinParamInfo.getWeixinAppId();
        mWeixinTemplateTd = weixinParamInfo.getWeixinTemplateTd();
        mWeixinSubscribeMessageScene = weixinParamInfo.getWeixinSubscribeMessageScene();
        // On any missing value mWxApi stays null, which callSubscribeMessage treats as not
        // initialised.
        if (null == weixinAppId || null == mWeixinTemplateTd || null == mWeixinSubscribeMessageScene) {
            Log.e("微信SDK初始化失败: AppId/TemplateTd/Scene为空");
            return;
        }

        mWxApi = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        mWxApi.registerApp(weixinAppId);
        // Each call registers another receiver on the given context; nothing here unregisters it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWxApi.registerApp(weixinAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));  //过滤条件，只能响应Intent中Action为"com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"的广播事件
    }

    /**
     * 唤起微信订阅消息授权
     */
    public void callSubscribeMessage() {
        if (null == mWxApi) {
            Log.e("微信SDK未初始化");
            return;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // An empty scene becomes 0; a non-numeric scene makes parseInt throw
        // NumberFormatException.
        req.scene = Integer.parseInt(mWeixinSubscribeMessageScene.isEmpty() ? "0" : mWeixinSubscribeMessageScene);
        req.templateID = mWeixinTemplateTd;
        if (null != mContext) {
            // reserved is filled from the stored USER_RANDOM value only when initWeChatSDK has
            // saved a context.
            req.reserved = SharedPreferencesHelper.getString(mContext, "USER_RANDOM");
        }
        Log.s("调用微信授权页参数:scene=" + req.scene + ", templateID=" + req.templateID + ", reserved=" + req.reserved);
        mWxApi.sendReq(req);//请求调启微信，让用户授权
    }

    public void sendWeChatAuthResult(String openid, String random) {
        if (null == mContext) {
            return;
        }
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (null == user) {
            Log.e("sendWeChatAuthResult user==null");
            return;
        }
        // Nothing is sent unless both openid and random are non-empty; the user lookup above runs
        // first.
        if (null == openid || openid.isEmpty() || null == random || random.isEmpty()) {
            return;
        }
        //上送服务器
        HttpHelperUtils.notifySubscribe(mContext, user.getAccessToken(), ONCE_SUBSCRIBE, openid, random);
    }
}
