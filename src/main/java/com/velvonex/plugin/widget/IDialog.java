/*
 * Callers can show or hide a loading dialog without knowing which class draws it.
 */
package com.velvonex.plugin.widget;

/**
 * 加载框的显示与隐藏
 */
public interface IDialog {

    void showMyDialog();

    void hideMyDialog();
}
