/*
 * Exposes the methods the agreement page's JavaScript calls: one to get the scene and the
 * agreement links to display, two to record consent and continue, and one to exit the app. Consent
 * is stored as the current privacy URL plus a true agreed flag, under the same keys
 * AgreementAction reads on its next check. The listener held by AgreementAction is then called.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

public class AgreementJsImpl extends BaseJsImpl {
    private final int mCallScene;

    public AgreementJsImpl(Context context, BaseWebView baseWebView, int callScene, int from) {
        super(context, baseWebView, from);
        this.mCallScene = callScene;
    }

    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
        JsonObject jsonObject = new JsonObject();
        // The scene (1, 2 or 3) tells the page which case it is showing.
        jsonObject.addProperty("scene", mCallScene);
        if (urlInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                jsonObject.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            // Each link is added only when its switch is on. The privacy link shows when either
            // the first-show or the re-show switch is set, so a result might be
            // {"scene":2,"privacy_agreement_url":"..."}.
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                jsonObject.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                jsonObject.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + jsonObject);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void agreeAgreement() {
        // The base exit step runs before consent is stored and the listener is called.
        super.callExit();
        Log.d("agreeAgreement was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            // Saving the URL lets AgreementAction notice a later privacy URL change; without
            // UrlInfo only the flag is saved.
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        AgreementAction.getInstance().getAgreementListener().agree();
    }

    @JavascriptInterface
    public void agreeAgreementUpdate() {
        super.callExit();
        Log.d("agreeAgreementUpdate was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        AgreementAction.getInstance().getAgreementListener().agree();
    }

    @JavascriptInterface
    @Override
    public void callExit() {
        super.callExit();
        Log.d("AgreementJsImpl callExit was called");
        // Ends the whole process after the base exit step, so the page can close the app outright.
        System.exit(0);
    }
}
