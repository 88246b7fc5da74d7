/*
 * Callback that a menu container calls when it closes.
 */
package com.velvonex.plugin.floatmenu;

public interface OnItemMenuCloseListener {
    void onClosed();
}
