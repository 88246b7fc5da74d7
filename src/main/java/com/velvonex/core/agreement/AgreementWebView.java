/*
 * A web view for the agreement dialog that installs an AgreementJsImpl bridge carrying the dialog,
 * the call scene and the load type.
 */
package com.velvonex.core.agreement;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

class AgreementWebView extends BaseWebView {
    private final int mCallScene;
    private final int mLoadTypeDialog;
    private final Dialog mDialog;

    protected AgreementWebView(Context context, Dialog dialog, int callScene, int loadTypeDialog) {
        super(context);
        this.mDialog = dialog;
        this.mCallScene = callScene;
        this.mLoadTypeDialog = loadTypeDialog;
    }

    @Override
    public void addJsInterface() {
        // The owner has to call addJsInterface after construction; AgreementDialog does this
        // before loading its URL.
        AgreementJsImpl agreementJsImpl = new AgreementJsImpl(mContext, this, mCallScene, mLoadTypeDialog);
        agreementJsImpl.setDialog(mDialog);
        addJavascriptInterface(agreementJsImpl);
    }
}
