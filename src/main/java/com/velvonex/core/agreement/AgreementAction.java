/*
 * Decides whether the user must answer a consent dialog before going on, and either shows an
 * AgreementDialog or calls the listener's agree() at once. The listener and a scene code live on
 * one shared instance, and the dialog's JavaScript bridge later reads that listener to report
 * consent. Scene 3 is a forced call that first clears the stored consent flag. Scene 2 means the
 * privacy URL has changed since the last consent, and scene 1 is the ordinary check.
 */
package com.velvonex.core.agreement;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

//用于处理协议问题
public class AgreementAction {
    private static AgreementAction mInstance = null;
    private AgreementListener mAgreementListener;
    private int mCallScene;

    private AgreementAction() {
    }

    public static AgreementAction getInstance() {
        if (mInstance == null) {
            mInstance = new AgreementAction();
        }
        return mInstance;
    }

    AgreementListener getAgreementListener() {
        return mAgreementListener;
    }

    public void dealAgreement(Context context, AgreementListener agreementListener, boolean isSpecialCall) {
        mAgreementListener = agreementListener;
        // The scene starts at 3 or 1 and may be raised to 2 below; it has to be final before
        // showAgreementDialog, which copies it into the dialog.
        mCallScene = isSpecialCall ? 3 : 1;
        //是否为特殊调用
        if (isSpecialCall) {
            //标记隐私协议未同意
            SharedPreferencesHelper.save(context, "IS_PRIVACY_AGREED", false);
            //显示协议确认弹框
            showAgreementDialog(context, false);
            return;
        }
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class);
        String newestPrivacyUrl = SharedPreferencesHelper.getObject(context, ConfigInfo.UrlInfo.class).getPrivacyUrl();
        String lastPrivacyUrl = SharedPreferencesHelper.getString(context, "PRIVACY_PROTOCOL");
        //判断隐私协议是否更新
        if (!lastPrivacyUrl.isEmpty() && !newestPrivacyUrl.equals(lastPrivacyUrl) && switchInfo.isReShowPrivacy()) {
            // Reached only when an earlier consent stored a privacy URL, the configured URL now
            // differs from it, and re-showing is switched on.
            mCallScene = 2;
            //显示隐私协议更新弹框
            showAgreementDialog(context, true);
            return;
        }
        //协议确认弹框
        if (switchInfo != null && switchInfo.isShowAgreementConfirm()) {
            //如果没同意过显示协议确认弹框
            if (!SharedPreferencesHelper.getBoolean(context, "IS_PRIVACY_AGREED")) {
                // The confirm dialog shows only while the stored agreed flag is false; once a
                // bridge call saves true, later calls skip straight to agree().
                showAgreementDialog(context, false);
                return;
            }
        }
        // 无需显示协议或曾经同意过则直接调用agree
        mAgreementListener.agree();
    }

    private void showAgreementDialog(Context context, boolean isAgreementUpdate) {
        AgreementDialog agreementDialog = new AgreementDialog(context, isAgreementUpdate);
        // The scene is handed over before show(), so it is already in place when the dialog builds
        // its content.
        agreementDialog.setCallScene(mCallScene);
        agreementDialog.show();
    }
}
