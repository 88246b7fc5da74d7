/*
 * Callback pair for an OAID lookup: one method receives the id, the other the exception on
 * failure.
 */
package com.velvonex.base.callback;

/**
 * OAID获取回调
 */
public interface IOAIDGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
