package com.velvonex.base.widget.poplayer;

/**
 * 弹层队列回调
 */
public interface PopLayerQueueListener {

    /**
     * 队列中的弹层全部展示完毕
     */
    void onPopLayerQueueEnd();

    /**
     * 队列被取消
     */
    void onPopLayerCancel();
}
