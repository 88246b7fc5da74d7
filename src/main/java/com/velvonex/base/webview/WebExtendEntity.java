/*
 * Plain holder for two page options, a full-page flag and an integer pop layer form, with no
 * checks on the values.
 */
package com.velvonex.base.webview;

public class WebExtendEntity {

    private boolean isFullPage;

    private int popLayerForm;

    public boolean isFullPage() {
        return isFullPage;
    }

    public void setFullPage(boolean fullPage) {
        isFullPage = fullPage;
    }

    public int getPopLayerForm() {
        return popLayerForm;
    }

    public void setPopLayerForm(int popLayerForm) {
        this.popLayerForm = popLayerForm;
    }
}
