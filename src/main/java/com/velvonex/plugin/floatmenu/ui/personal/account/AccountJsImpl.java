/*
 * Bridges the account web page's JavaScript to native code. The page calls the
 * @JavascriptInterface methods to read config JSON built from SharedPreferences and the float
 * menu, to log out, to follow through WeChatUtil, and to start account deletion. Deletion runs a
 * pop layer request, then an HTML confirm dialog, then AccountDeleteDialog. It relies on
 * deleteAccountUrl, which only personPageConfigInfo copies from the web view, so the page must
 * call that method first. Each logout path ends in the float menu listener's onLogoutSuccess.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.utils.WeChatUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsImpl extends BaseJsImpl {
    /**
     * Stays empty until personPageConfigInfo copies the URL from an AccountWebView, and
     * showDeleteAccountDialog refuses to open while it is still empty.
     */
    private String deleteAccountUrl = "";
    private final BaseWebView mBaseWebView;
    /**
     * Only a PersonalCenterContainer here lets logout, deletion and rule_url reach the
     * FloatMenuManager; with any other layout those steps do nothing.
     */
    private final BaseContainerLayout mBaseContainerLayout;

    public AccountJsImpl(Context context, BaseWebView baseWebView, BaseContainerLayout baseContainerLayout) {
        super(context, baseWebView);
        mBaseWebView = baseWebView;
        mBaseContainerLayout = baseContainerLayout;
    }

    /**
     * Returns a JSON string such as {"is_show_delete_account":true,...} when the web view holds a
     * non-empty delete URL. The WeChat account fields appear only when WeixinParamInfo is stored,
     * and rule_url appears only when the "vip_system" menu item exists and is non-null.
     */
    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject configInfo = new JsonObject();
        // Refreshes the field on each call, so the later deletion steps use the URL the web view
        // held at the last config request.
        if (mBaseWebView instanceof AccountWebView) {
            deleteAccountUrl = ((AccountWebView) mBaseWebView).getDeleteAccountUrl();
        }
        configInfo.addProperty("is_show_delete_account", !deleteAccountUrl.isEmpty());
        // Reads the flag that updateGongZhongHaoTipsFlag clears.
        configInfo.addProperty("is_show_gongzhonghao_tips", SharedPreferencesHelper.getBoolean(mContext,
                "GONGZHONGHAO_TIPS_FLAG"));
        configInfo.addProperty("xc_sdk_version", PackageInfo.getSDKVersion(mContext));

        ConfigInfo.WeixinParamInfo weixinParamInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.WeixinParamInfo.class);
        if (weixinParamInfo != null) {
            configInfo.addProperty("weixin_account_icon_url", weixinParamInfo.getWeixinAccountIconUrl());
            configInfo.addProperty("weixin_account_name", weixinParamInfo.getWeixinAccountName());
            configInfo.addProperty("weixin_account_desc", weixinParamInfo.getWeixinAccountDesc());
        }
        if (mBaseContainerLayout instanceof PersonalCenterContainer) {
            FloatMenuManager floatMenuManager = ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager();
            Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = floatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
            if (levelTwoFloatMenuItems.containsKey("vip_system") && levelTwoFloatMenuItems.get("vip_system") != null) {
                String url = levelTwoFloatMenuItems.get("vip_system").getUrl();
                configInfo.addProperty("rule_url", url);
            }
        }
        return configInfo.toString();
    }

    /**
     * A true flag means the page has already logged out, so the listener is told at once. False
     * first asks the user through confirmExit.
     */
    @JavascriptInterface
    public void logout(boolean flag) {
        Log.d("logout was called:" + flag);
        if (flag) {
            // success
            if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
            }
        } else {
            confirmExit();
        }
    }

    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        return 4;
    }

    /**
     * The page's entry to the deletion chain.
     */
    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called");
        showPopLayer();
    }

    @JavascriptInterface
    public void goFollow() {
        Log.d("goFollow was called");
        // When the app is not installed, a toast tells the user and WeChatUtil is never called.
        if(!checkApplicationIsInstall(mContext)){
            ToastUtil.getInstance(mContext).showShortToast("当前未安装微信，请安装后重试");
            return;
        }
        WeChatUtil.getInstance().callSubscribeMessage();
    }

    /**
     * Stores false, so the next personPageConfigInfo call reports is_show_gongzhonghao_tips as
     * false.
     */
    @JavascriptInterface
    public void updateGongZhongHaoTipsFlag() {
        Log.d("updateGongZhongHaoTipsFlag was called");
        SharedPreferencesHelper.save(mContext, "GONGZHONGHAO_TIPS_FLAG", false);
    }

    @Override
    @JavascriptInterface
    public void onEvent(String eventTrack) {
        Log.d("AccountJsImpl onEvent was called:" + eventTrack);
        // The string must parse as a JSON object. Malformed input only prints a stack trace, and
        // no event is saved.
        try {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.sendH5Event(new JSONObject(eventTrack), false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each agreement URL is included only when both UrlInfo and SwitchInfo are stored and its
     * switch is on. Otherwise the page gets "{}". The privacy URL is added when either privacy
     * switch is set.
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
         ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
         ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
         JsonObject data = new JsonObject();
         if (urlInfo != null && switchInfo != null) {
             if (switchInfo.isShowUserProtocol()) {
                 data.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
             }
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                data.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
             if (switchInfo.isShowPermissionAgreement()) {
                 data.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
             }
         }
        Log.d("getAgreeUrl:" + data);

        return data.toString();
    }

    private void showPopLayer() {
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        // The callback opens the confirm dialog whatever isShow is, so the pop layer result never
        // stops deletion.
        requestPopLayerHelper.request(mContext, PopLayerType.CANCELLATION, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                showConfirmDeleteDialog();
            }
        });
    }

    private void showConfirmDeleteDialog() {
        // With no stored tips text the method logs an error and stops, so the flow ends before any
        // dialog opens.
        String deleteTipsContent = SharedPreferencesHelper.getObject(mContext,
                ConfigInfo.DeleteTipsInfo.class).getDeleteTipsContent();
        if(deleteTipsContent==null||deleteTipsContent.isEmpty()){
            Log.e("deleteTipsContent error");
            return;
        }
        // Html.fromHtml renders the stored text as formatted HTML in the dialog body.
        DialogUtils.getInstance().showHtmlTipsDialog(mContext,"", Html.fromHtml(deleteTipsContent),
                "取消", "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only an Activity context can post to the UI thread. With any other
                        // context, confirming does nothing.
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteAccountDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    /**
     * Opens the dialog that loads the delete URL. An empty URL means personPageConfigInfo never
     * found one, so the method only logs an error.
     */
    private void showDeleteAccountDialog() {
        if (deleteAccountUrl.isEmpty()) {
            Log.e("deleteAccountUrl error");
            return;
        }
        AccountDeleteDialog accountDeleteDialog = new AccountDeleteDialog(mContext);
        accountDeleteDialog.setUrl(deleteAccountUrl);
        accountDeleteDialog.show();
        // Closing the delete dialog for any reason ends the session through onLogoutSuccess, but
        // only when the container is a PersonalCenterContainer.
        accountDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBaseContainerLayout == null) {
                    return;
                }
                if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                    ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager()
                            .getFloatMenuListener().onLogoutSuccess();
                }
            }
        });
    }

    /**
     * Shows the confirm dialog for the false branch of logout. Cancelling does nothing.
     */
    private void confirmExit() {
        DialogUtils.getInstance().showTipsDialog(mContext,
                "确定退出", "确认退出当前账号吗？", "取消", "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if (mBaseContainerLayout == null) {
                            Log.e("mPersonalCenterContainer == null");
                            return;
                        }
                        // Saves the logout event, then notifies the listener.
                        if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                            //保存登出成功事件
                            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.xcLogoutResult(2));
                            ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    /**
     * Asks CommonUtils whether the given package is installed. goFollow uses the answer to decide
     * whether to call WeChatUtil.
     */
    private boolean checkApplicationIsInstall(Context context) {
        return CommonUtils.isInstalledApp(context, "com.tencent.mm");
    }
}
