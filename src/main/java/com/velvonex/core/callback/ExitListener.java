/*
 * Reports whether an exit finished or was cancelled, and neither callback carries data.
 */
package com.velvonex.core.callback;

/**
 * 退出回调
 */
public interface ExitListener {

    void exitSuccess();

    void exitCancel();
}
