package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.Spanned;

import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;

/**
 * 单例dialog工具类
 */
public class DialogUtils {

    /**
     * 对话框工具类
     */
    private static DialogUtils dialogUtils;
    /**
     * 退出对话框
     */
    private ExitDialog mExitDialog;

    private CommonDialog mCommonDialog;
    private CommonDialog mHtmlCommonDialog;

    private DialogUtils() {
    }

    /**
     * Lazy singleton kept in a static field, so its cached dialogs stay referenced for as long as
     * the class is loaded.
     */
    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    /**
     * 显示退出提示框
     */
    public void showExitDialog(final Context context) {
        showExitDialog(context, null);
    }

    /**
     * 显示退出提示框
     */
    public void showExitDialog(final Context context, final ExitDialog.OnClickListener onClickListener) {
        // An EXIT pop layer is requested first. The built-in exit dialog appears only when the
        // callback reports that nothing was shown.
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        requestPopLayerHelper.request(context, PopLayerType.EXIT, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                if (!isShow) {
                    // The exit dialog is built with no pop layer URL and reused while the context
                    // stays the same; another context (screen) gets a new one. Later calls
                    // replace its listener, and a null listener clears the earlier one.
                    if (mExitDialog == null || mExitDialog.mContext != context) {
                        mExitDialog = new ExitDialog(context, null);
                    }
                    mExitDialog.setOnClickListener(onClickListener);
                    mExitDialog.show();
                }
            }
        });

    }

    /**
     * 显示提示的对话框(单个按钮)
     *
     * @param title             显示的标题
     * @param content           显示的内容
     * @param positiveBtnName   确定的名称
     * @param customDialogEvent 回调的监听
     */
    public void showSingleTipsDialog(Context context, String title, String content, String positiveBtnName,
                                     CommonDialog.OnClickListener customDialogEvent) {
        // The empty negative name becomes the default label, but single-button mode hides that
        // button anyway.
        showDialog(context, title, content, true, "", positiveBtnName, customDialogEvent);
    }

    /**
     * 显示提示的对话框(两个按钮)
     *
     * @param title             显示的标题
     * @param content           显示的内容
     * @param positiveBtnName   确定的名称
     * @param customDialogEvent 回调的监听
     */
    public void showTipsDialog(Context context, String title, String content, String negativeBtnName, String positiveBtnName,
                               CommonDialog.OnClickListener customDialogEvent) {
        showDialog(context, title, content, false, negativeBtnName, positiveBtnName, customDialogEvent);
    }

    /**
     * 显示提示的对话框
     *
     * @param title             显示的标题
     * @param content           显示的内容
     * @param singleButton      是否只有一个按钮
     * @param negativeBtnName   取消的名称
     * @param positiveBtnName   确定的名称
     * @param customDialogEvent 回调的监听
     */
    public void showDialog(Context context, String title, String content, boolean singleButton, String negativeBtnName,
                           String positiveBtnName, CommonDialog.OnClickListener customDialogEvent) {
        // Every call builds a new dialog. The previous one is not dismissed here, only its
        // reference is replaced.
        if (mCommonDialog != null) {
            mCommonDialog = null;
        }
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(singleButton)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(customDialogEvent).show();
    }


    /**
     * 显示提示 html 的对话框
     *
     * @param title             显示的标题
     * @param content           显示的内容
     * @param negativeBtnName   取消的名称
     * @param positiveBtnName   确定的名称
     * @param customDialogEvent 回调的监听
     */
    public void showHtmlTipsDialog(Context context, String title, Spanned content, String negativeBtnName,
                                   String positiveBtnName, CommonDialog.OnClickListener customDialogEvent) {
        // The Spanned content goes to the CharSequence overload, so it is shown with its spans.
        if (mHtmlCommonDialog != null) {
            mHtmlCommonDialog = null;
        }
        mHtmlCommonDialog = new CommonDialog(context);
        mHtmlCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(false)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(customDialogEvent).show();
    }


}
