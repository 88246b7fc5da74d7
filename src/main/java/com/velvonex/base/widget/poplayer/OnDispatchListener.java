/*
 * Reports that a task has shown, that a dialog opened or closed for a given URL, and that the task
 * ended.
 */
package com.velvonex.base.widget.poplayer;

/**
 * PopLayerTask 向 Dispatcher 报告展示状态
 */
public interface OnDispatchListener {

    void onShow();

    void onDialogShow(String url);

    void onDialogClose(String url);

    void onFinish();
}
